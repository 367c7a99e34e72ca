/*
 * Turns an on-screen key into a mouse button or wheel control chosen by keycode 1001 to 1005, with
 * matching images and image file names, and forwards touches to controlListener. Codes 1001 to
 * 1003 send a press on down and a release on up. Codes 1004 and 1005 send one scroll step on down
 * and post a message that starts an interval 100 ms later. The interval then sends a further step
 * every 100 ms. Up removes any pending message and disposes the interval, and detaching from the
 * window also disposes it.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MouseKeyView(context: Context, gameEntity: GameKeyEntity) :
    KeyViewImpl(context, gameEntity) {

    /**
     * Holds the current repeat-scroll subscription; it is null until a wheel key is first held and
     * is replaced each time the interval starts.
     */
    private var scrollFlowable: Disposable? = null

    // Starts the repeating wheel scroll once a wheel key is held
    private val scrollEventHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 is the only one used: onDownEvent posts it and onUpEvent removes it.
            if (msg.what == 1) {
                startScrollFlowable()
            }
        }
    }

    override fun showAttrView() {
        attrView?.showMouseViewAttr(this)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Any keycode outside 1001 to 1005 falls back to the left-button image, and pressImageSource
     * uses the same mapping.
     */
    override val defaultImageSource: Int get() {
        return when (keycode) {
            1001 -> R.mipmap.mouseleft_normal
            1002 -> R.mipmap.mouseright_normal
            1003 -> R.mipmap.mousemiddle_normal
            1004 -> R.mipmap.mouseup_normal
            1005 -> R.mipmap.mousedown_normal
            else -> R.mipmap.mouseleft_normal
        }
    }

    override val pressImageSource: Int get() {
        return when (keycode) {
            1001 -> R.mipmap.mouseleft_pressed
            1002 -> R.mipmap.mouseright_pressed
            1003 -> R.mipmap.mousemiddle_pressed
            1004 -> R.mipmap.mouseup_pressed
            1005 -> R.mipmap.mousedown_pressed
            else -> R.mipmap.mouseleft_pressed
        }
    }

    override fun onDownEvent() {
        LogUtil.i("EventData", "mousekey down $keycode")
        when (keycode) {
            1001 -> {
                controlListener?.onCustomMouseLeftClick(true)
            }
            1002 -> {
                controlListener?.onCustomMouseRightClick(true)
            }
            1003 -> {
                controlListener?.onCustomMouseCenter(true)
            }
            1004 -> {
                //滚轮向下
                controlListener?.onCustomMouseScrollDown()
                // The delay makes a short tap send exactly one step, because an up within 100 ms
                // removes the message first. For example, a 350 ms hold sends one step at once,
                // starts the interval near 100 ms, and ticks near 200 and 300 ms, giving three
                // steps in all.
                scrollEventHandler.sendEmptyMessageDelayed(1, 100)
            }
            1005 -> {
                //滚轮向上滑动
                controlListener?.onCustomMouseScrollUp()
                scrollEventHandler.sendEmptyMessageDelayed(1, 100)
            }
        }
    }

    override fun onUpEvent() {
        LogUtil.i("EventData", "mousekey up $keycode")
        when (keycode) {
            1001 -> {
                controlListener?.onCustomMouseLeftClick(false)
            }
            1002 -> {
                controlListener?.onCustomMouseRightClick(false)
            }
            1003 -> {
                controlListener?.onCustomMouseCenter(false)
            }
            // Both steps are needed: removing the message covers a release before 100 ms, and
            // disposing covers a release after the interval has started.
            1004, 1005 -> {
                if (scrollEventHandler.hasMessages(1)) {
                    scrollEventHandler.removeMessages(1)
                }
                if (scrollFlowable?.isDisposed != true) {
                    scrollFlowable?.dispose()
                }
            }
        }
    }

    /**
     * Keeps the value on the view and copies it into the entity's keyAttr so it travels with the
     * key data. The copy is skipped when entity or keyAttr is null.
     */
    fun pressScrollChange(i: Int) {
        openPressScroll = i
        entity?.keyAttr?.pressScroll = openPressScroll
    }

    /**
     * Ticks are produced on the single scheduler and delivered on the main thread, so the listener
     * calls happen there. onBackpressureDrop discards ticks the main thread cannot keep up with
     * instead of queueing them.
     */
    private fun startScrollFlowable() {
        scrollFlowable = Flowable.interval(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { scrollFlowable?.dispose() }
            .onBackpressureDrop()
            .subscribe({
                when (keycode) {
                    1004 -> {
                        //滚轮向下
                        controlListener?.onCustomMouseScrollDown()
                    }
                    1005 -> {
                        //滚轮向上滑动
                        controlListener?.onCustomMouseScrollUp()
                    }
                }
            }, {

            })
    }

    /**
     * Stops repeat scrolling if the view leaves the window while a wheel key is still held.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollFlowable?.dispose()
    }

    /**
     * Returns file names that match the image resources, with the same left-button fallback;
     * getBgPressImgName does the same for pressed images.
     */
    override fun getBgNormalImgName(): String {
        return when (keycode) {
            1001 -> "mouseleft_normal.png"
            1002 -> "mouseright_normal.png"
            1003 -> "mousemiddle_normal.png"
            1004 -> "mouseup_normal.png"
            1005 -> "mousedown_normal.png"
            else -> "mouseleft_normal.png"
        }
    }

    override fun getBgPressImgName(): String {
        return when (keycode) {
            1001 -> "mouseleft_pressed.png"
            1002 -> "mouseright_pressed.png"
            1003 -> "mousemiddle_pressed.png"
            1004 -> "mouseup_pressed.png"
            1005 -> "mousedown_pressed.png"
            else -> "mouseleft_pressed.png"
        }
    }

    override fun showKeyName(): Boolean {
        return false
    }
}
