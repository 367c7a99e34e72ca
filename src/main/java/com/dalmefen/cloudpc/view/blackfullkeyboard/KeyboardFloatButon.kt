/*
 * Floating image button that is dragged up and down by changing translationY, clamped to the
 * screen height, and that reports a short, nearly still touch as a click to
 * OnFloatKeyboardListener. Press length is counted in time by an RxJava interval ticking every 100
 * ms from ACTION_DOWN. ACTION_UP and ACTION_CANCEL dispose that interval and reset time, and
 * detaching disposes it too. Its context must be an Activity, since positioning casts it.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class KeyboardFloatButon : androidx.appcompat.widget.AppCompatImageView, View.OnTouchListener {

    private val TAG = "KeyboardFloatButon"

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(
            context: Context,
            attributeSet: AttributeSet,
            defStyleAttr: Int
    ) :  super(context, attributeSet, defStyleAttr)

    /**
     * Posted because height is only known after layout; the button is offset qb_px_4 horizontally,
     * with its bottom qb_px_60 above the screen bottom.
     */
    init {
        setOnTouchListener(this)
        post {
            translationX = context.resources.getDimension(R.dimen.qb_px_4)
            translationY =
                    ScreenUtil.getScreenHeightMax(context as Activity) - height - context.resources.getDimension(
                            R.dimen.qb_px_60
                    )
        }
    }

    private var downY = 0.toFloat()
    var time = 0
    var disposable: Disposable? = null

    private var listener: OnFloatKeyboardListener? = null
    override fun onTouch(v: View?, event: MotionEvent?) : Boolean{
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "action ACTION_DOWN")
                downY = event.y
                // The first tick comes 100 ms after the press, so time < 2 at release means a
                // press under about 200 ms; e.g. a 150 ms tap gives 1.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnError { }
                        .subscribe {
                            time++
                        }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                // Moves by the finger's offset from downY, clamped to 0 through screen height
                // minus view height; e.g. at 10, a move of -30 gives 0.
                translationY = if (translationY + event.y - downY < 0) {
                    0f
                } else {
                    if (translationY + event.y - downY > (ScreenUtil.getScreenHeightMax(context as Activity) - height)) {
                        (ScreenUtil.getScreenHeightMax(context as Activity) - height).toFloat()
                    } else {
                        translationY + event.y - downY
                    }
                }

            }
            MotionEvent.ACTION_UP -> {
                LogUtil.i(TAG, "action ACTION_UP")
                // 短按且几乎没有移动时视为点击
                if (time < 2 && (event.y - downY <= 3)) {
                    listener?.onFloatKeyboardClick()
                }
                time = 0
                disposable?.dispose()
                disposable = null
            }
            MotionEvent.ACTION_CANCEL -> {
                LogUtil.i(TAG, "action ACTION_CANCEL")
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true
    }

    /**
     * Stops the counter if the view is detached mid-press.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        disposable = null
    }

    fun setFloatKeyboardListener(listener: OnFloatKeyboardListener) {
        this.listener = listener
    }
}
