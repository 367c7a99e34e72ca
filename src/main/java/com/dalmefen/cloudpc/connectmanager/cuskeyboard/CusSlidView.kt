package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.view.DoubleGestureDetector
import com.dalmefen.cloudpc.view.GestureDetector

class CusSlidView : FrameLayout, DoubleGestureDetector.OnDoubleGestureListener {
    private val TAG = "EventData"
    private var ctrlProxy: CtrlProxy? = null
    private var gestureDetector: GestureDetector? = null
    private var doubleGestureDetector: DoubleGestureDetector? = null
    private var isMouseMoveEnable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    init {
        gestureDetector = GestureDetector(context, VPathTouchGestureListener(), null, true)
        doubleGestureDetector = DoubleGestureDetector(context, null, this)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Both detectors are created in init, so this branch only fails if one of them is cleared
        // later.
        if (null != gestureDetector && null != doubleGestureDetector) {
            val onTouchEvent = gestureDetector!!.onTouchEvent(event)
            val doubleOnTouchEvent = doubleGestureDetector!!.onTouchEvent(event)
            // Non-short-circuit `or` makes sure both detectors see every event. With `||`, the
            // double-finger detector would miss events whenever the single-finger one consumed
            // them, and its gesture state would break.
            return onTouchEvent or doubleOnTouchEvent
        } else {
            return false
        }
    }

    /**
     * Three-finger gestures are forwarded whether or not mouse movement is enabled, unlike the
     * other callbacks.
     */
    override fun onThreeTouchDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onThreeTouchDown")
        e?.let {
            ctrlProxy?.ctrl_ThreeTouchDown(it)
        }
        return true
    }

    override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onThreeTouchSingleTap")
        e?.let {
            ctrlProxy?.ctrl_ThreeTouchSingleTap(it)
        }
        return true
    }

    override fun onDoubleTouchDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchDown")
        e?.let {
            // When isMouseMoveEnable is false, the gesture is still consumed (true is returned)
            // but nothing reaches ctrlProxy.
            if (isMouseMoveEnable) {
                ctrlProxy?.ctrl_DoubleTouchDown(it)
            }
        }
        return true
    }

    override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchSingleTap")
        e?.let {
            if (isMouseMoveEnable) {
                ctrlProxy?.ctrl_DoubleTouchSingleTap(it)
            }
        }
        return true

    }

    override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchScroll")
        if (isMouseMoveEnable) {
            e1?.let {
                e2?.let {
                    ctrlProxy?.ctrl_DoubleTouchScroll(e1, e2)
                }
            }
        }
        return true

    }

    override fun onDoubleTouchUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTouchUp")
        if (isMouseMoveEnable) {
            e?.let {
                ctrlProxy?.ctrl_DoubleTouchUp(it)
            }
        }
        return true

    }


    inner class VPathTouchGestureListener :
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
        override fun onDown(e: MotionEvent): Boolean {
            Log.i(TAG, "onDown  x:" + e.x + "   y:" + e.y)
            // onDown returns true even when mouse input is disabled, so the detector keeps
            // tracking the gesture and a later re-enable applies to the next events.
            if (isMouseMoveEnable) {
                ctrlProxy?.ctrl_down(e)
            }
            return true
        }

        override fun onUp(e: MotionEvent): Boolean {
            LogUtil.i(TAG, "onUp")
            if (isMouseMoveEnable) {
                ctrlProxy?.ctrl_up(e)
            }
            return true
        }

        override fun onShowPress(e: MotionEvent?) {
            e?.let {
                if (isMouseMoveEnable) {
                    ctrlProxy?.ctr_showPress(e)
                }
            }
        }


        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            LogUtil.i(TAG, "onSingleTapUp")
            if (isMouseMoveEnable) {
                e?.let {
                    ctrlProxy?.ctrl_SingleTapUp(it)
                }
            }
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            LogUtil.i(TAG, "slideview onScroll")
            if (isMouseMoveEnable) {
                ctrlProxy?.ctrl_Scroll(e1, e2, distanceX, distanceY)
            }
            return true
        }


        override fun onLongPress(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPress")
            if (isMouseMoveEnable) {
                e?.let {
                    ctrlProxy?.ctrl_LongPress(it)
                }
            }
        }

        override fun onLongPressStart(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPressStart")
            if (isMouseMoveEnable) {
                e?.let {
                    ctrlProxy?.ctrl_LongPressStart(it)
                }
            }
        }

        override fun onLongPressPlus(e: MotionEvent?) {
            if (isMouseMoveEnable) {
                e?.let {
                    ctrlProxy?.ctrl_longpressPlus(it)
                }
            }
        }

        override fun onLongPressUp(e: MotionEvent?) {
            LogUtil.i(TAG, "onLongPressUp")
            if (isMouseMoveEnable) {
                e?.let {
                    ctrlProxy?.ctrl_LongPressUp(it)
                }
            }
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (isMouseMoveEnable) {
                // Unlike the other callbacks, this one passes a possibly null event straight to
                // the proxy.
                ctrlProxy?.onDoubleTap(e)
            }
            return true
        }

        /**
         * These are consumed without being forwarded, so a double tap reaches the proxy only
         * through onDoubleTap.
         */
        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * A proxy set after the view is attached never gets the attached=true notification, because
     * that is only sent from onAttachedToWindow.
     */
    fun setCtrlProxy(ctrlProxy: CtrlProxy) {
        this.ctrlProxy = ctrlProxy
    }

    /**
     * This gates all single- and double-finger callbacks but not the three-finger ones.
     */
    fun setMouseEnable(isMouseEnable: Boolean) {
        this.isMouseMoveEnable = isMouseEnable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The proxy hears about attach and detach only if it was set beforehand. Calling super
        // first keeps the View bookkeeping in place before the proxy reacts.
        ctrlProxy?.slideAttachedWindow(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ctrlProxy?.slideAttachedWindow(false)
    }
}
