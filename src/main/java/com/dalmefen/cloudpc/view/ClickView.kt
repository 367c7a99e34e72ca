/*
 * Draws a yellow circle in a view that starts hidden; show makes it visible and starts
 * animationSet, which holds only a 400 ms fade from 0.7 to 0 opacity.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.dalmefen.cloudpc.interfaces.AnimationListener

class ClickView : View {
    private var paint: Paint = Paint()
    private val scaleAnimation: ScaleAnimation
    private val alphaAnimation: AlphaAnimation
    private val animationSet: AnimationSet

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    init {
        // Fixed color set in init, the same whatever attributes the constructors receive.
        paint.color = Color.parseColor("#FFD300")
        paint.isAntiAlias = true
        visibility = View.GONE

        // Shrinks from full size to nothing about the view's centre over 400 ms; its end listener
        // sets the view back to GONE.
        scaleAnimation = ScaleAnimation(
            1f,
            0f,
            1f,
            0f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 400
        scaleAnimation.fillAfter = true
        scaleAnimation.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        })

        // fillAfter keeps the fully transparent end state instead of snapping back to 0.7 when the
        // fade finishes.
        alphaAnimation = AlphaAnimation(0.7f, 0f)
        alphaAnimation.duration = 400
        alphaAnimation.fillAfter = true
        alphaAnimation.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        })

        // true makes the children share the set's interpolator.
        animationSet = AnimationSet(true)
        animationSet.addAnimation(alphaAnimation)

        // Posted so it runs once layout has given the view a size, e.g. a 50 by 50 view gets pivot
        // 25, 25.
        this.post {
            pivotX = this.width / 2f
            pivotY = this.height / 2f
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Fixed 50 by 50 pixel oval at the top-left, not scaled to the view's size.
        canvas?.drawOval(0f, 0f, 50f, 50f, paint)
    }

    fun show() {
        visibility = View.VISIBLE
        startAnimation(animationSet)
    }

}
