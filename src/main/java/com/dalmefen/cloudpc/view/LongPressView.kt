/*
 * Draws a yellow arc that grows as feedback for a long press. The view starts hidden. show() makes
 * it visible and starts a 10 ms timer, and each tick widens the sweep by 10 degrees and asks for a
 * redraw. draw() paints the arc from the current sweep. After 37 ticks, about 370 ms, the sweep
 * reaches 370, so the timer stops and the view hides itself. hide() cancels early and resets the
 * sweep. The timer handle is disposed by show(), hide() and detachment, so at most one timer
 * drives the sweep.
 */
package com.dalmefen.cloudpc.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalmefen.cloudpc.utils.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 声明：长按效果View
 */
class LongPressView : View {

    private var TAG = "LongPressView"
    private var paint: Paint = Paint().apply {
        color = Color.parseColor("#FFD300")
        strokeWidth = 10f
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * drawArc measures angles clockwise from the right, so 180 starts the arc at the left edge of
     * the oval.
     */
    private var startAngle = 180f
    /**
     * The oval is inset 10 px inside a drawWidth square, so the default 100 gives bounds 10..90.
     */
    private var drawWidth = 100f

    /**
     * The sweep in degrees: 0 draws nothing, and values of 360 or more draw a full ring.
     */
    private var swapAngle = 0f

    constructor(context: Context, dWidth: Float) : super(context) {
        this.visibility = View.GONE
        drawWidth = dWidth
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.visibility = View.GONE
    }


    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.drawArc(10f, 10f, drawWidth - 10, drawWidth - 10, startAngle, swapAngle, false, paint)
    }

    private var disposable: Disposable? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    fun show() {
        this.visibility = View.VISIBLE
        disposable?.dispose()
        disposable = null

        // Ticks are delivered on an IO thread, so the redraw and the hiding are handed back to the
        // UI thread.
        disposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError { error ->
                }
                .subscribe({
                    swapAngle += 10

                    LogUtil.i(TAG, "swapangle = $swapAngle")
                    (context as Activity).runOnUiThread { invalidate() }

                    // The check runs after the increment, so the 37th tick (370) ends the
                    // animation and resets the sweep for the next show().
                    if (swapAngle >= 370) {
                        disposable?.dispose()
                        disposable = null
                        swapAngle = 0f
                        post {
                            this.visibility = View.GONE
                        }
                    }
                }, {

                })
    }

    fun hide() {
        swapAngle = 0f
        disposable?.dispose()
        disposable = null

        this.visibility = View.GONE
    }
}
