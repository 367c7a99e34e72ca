/*
 * Implements a draggable floating image button that passes drag movement to a listener, treats a
 * quick double tap as a request to recenter, and animates itself in and out. A press starts a 100
 * ms ticker whose count, along with the touch slop, separates taps from drags. Taps go through a
 * Handler, so a second tap within 200 ms fires onBackCenter. toggleShow slides the button in
 * beside another view and arms a five-second auto-hide, which any drag cancels.
 */
package com.dalmefen.cloudpc.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.interfaces.AnimationListenerAdapter
import com.dalmefen.cloudpc.utils.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SurfaceMoveFloatBigButon : AppCompatImageView, View.OnTouchListener {
    private val TAG = "MenuFloatBigButon"

    /**
     * Press start point, used only on release to test whether the finger stayed within the touch
     * slop.
     */
    private var downX = 0f
    private var downY = 0f

    public var disposable: Disposable? = null
    /**
     * Number of 100 ms ticks since the press began; a release with time below 2 (under roughly 200
     * ms) can count as a tap.
     */
    var time = 0
    /**
     * Previous pointer position, so each move reports only the change since the last event rather
     * than since the press.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var listener: OnSurfaceMoveFloatListener? = null

    /** Surface菜单自动消失  */
    private var menudisposable: Disposable? = null

    /**
     * Message 1 marks a pending single tap that expires after 200 ms; message 2 signals a
     * confirmed double tap.
     */
    private var mHandler = Handler(Handler.Callback {
        when (it.what) {
            1 -> {
                // single tap: only marks the pending tap so a second tap can be detected
            }
            2 -> listener?.onBackCenter()
            else -> {
                throw RuntimeException("Unknown message " + it)
            }
        }

        true
    })

    constructor(context: Context) : super(context) {
        scaleType = ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        scaleType = ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        scaleType = ScaleType.CENTER
        setImageResource(R.mipmap.bg_scalemove_open)
        setOnTouchListener(this)
    }

    fun setListener(l: OnSurfaceMoveFloatListener) {
        this.listener = l
    }

    /**
     * Cancels only the auto-hide timer; the press ticker is released on ACTION_UP or in destory.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        menudisposable?.dispose()
    }

    private fun autoHideMenu() {
        menudisposable?.dispose()
        // Acts as a one-shot five-second timer: the first tick disposes the subscription before
        // hiding, and any earlier call is cancelled first, so only the latest show counts.
        menudisposable = Flowable.interval(
            5 * 1000,
            TimeUnit.MILLISECONDS
        ).onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {}
            .subscribe({
                menudisposable?.dispose()
                // Pivot values are in pixels, so the scale shrinks toward the view's top-left
                // corner; the +320/-30 translation undoes the offset applied when shown.
                pivotX = 0.5f
                pivotY = 0.5f
                animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .translationX(translationX + 320)
                    .translationY(translationY - 30)
                    .setListener(object :
                        AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.GONE
                            menudisposable?.dispose()
                        }
                    })
                    .setDuration(100)
                    .start()
            }, {})
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                // A previous press's ticker is dropped so time restarts from zero.
                disposable?.dispose()
                time = 0
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe({
                        time++
                    }, {})
            }

            MotionEvent.ACTION_MOVE -> {
                // Dragging cancels the auto-hide, so a button being moved stays visible.
                menudisposable?.dispose()
                listener?.onFloatMove(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // For example, if the slop were 8, a release after 150 ms (time 1) with a 3 px
                // move counts as a tap; a hold of 250 ms (time 2) or a larger move does not.
                if(time < 2 && event.x - downX <= ViewConfiguration.getTouchSlop() && event.y - downY <= ViewConfiguration.getTouchSlop()){
                    // A first tap leaves message 1 queued for 200 ms; a second tap that finds it
                    // still queued removes it and sends message 2 instead, giving one onBackCenter
                    // per pair of taps.
                    if(mHandler.hasMessages(1)){
                        mHandler.removeMessages(1)
                        mHandler.sendEmptyMessage(2)
                    }else{
                        mHandler.sendEmptyMessageDelayed(1,200)
                    }

                }
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    public fun destory() {
        disposable?.dispose()
        disposable = null;
    }

    fun toggleShow(view: View) {
        post {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                scaleX = 0f
                scaleY = 0f
                pivotX = 0.5f
                pivotY = 0.5f
                if (alpha > 0) {
                    alpha = 0f
                }
                // The button is first moved 60 px right and down of the anchor view only when it
                // sits left of that view; an anchor at (100, 50) puts it at (160, 110), and the
                // animation ends at (-160, 140).
                if (translationX < view.translationX) {
                    translationX = view.translationX + 60
                    translationY = view.translationY + 60
                }
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .translationX(translationX - 320)
                    .translationY(translationY + 30)
                    .setListener(null)
                    .setDuration(100)
                    .start()
                // Each show restarts the five-second auto-hide.
                autoHideMenu()
            } else {
                pivotX = 0.5f
                pivotY = 0.5f
                animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .translationX(translationX + 320)
                    .translationY(translationY - 30)
                    .setListener(object :
                        AnimationListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.GONE
                            menudisposable?.dispose()
                        }
                    })
                    .setDuration(100)
                    .start()
            }
        }

    }

    /**
     * Places the button relative to an anchor position: transX 500 and transY 200 give a
     * translation of (240, 290).
     */
    fun changTranslation(transX: Float, transY: Float){
        translationX = transX - 260
        translationY = transY + 90
    }
}
