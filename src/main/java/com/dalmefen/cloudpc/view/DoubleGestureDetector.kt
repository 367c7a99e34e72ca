/*
 * Works as a small state machine driven by every MotionEvent of a view, in order. The second
 * pointer's down takes a snapshot and starts the gesture. Moves compare pointer 0 against that
 * snapshot to tell a tap from a scroll. The first pointer-up ends the gesture and sets fingers to
 * -1, so the rest of that touch starts nothing. The final up or a cancel resets to 0. The
 * listener's return values become onTouchEvent's result.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Two- and three-finger gestures: the second (third) finger down, a tap (all fingers lift again without
 * moving, within the long-press timeout of the second finger's down), a two-finger move, and the end of
 * the two-finger gesture when one finger lifts. The gesture's timing is read from the events, so the
 * handler is not needed.
 */
class DoubleGestureDetector(context: Context, handler: Handler?, private val listener: OnDoubleGestureListener) {

    interface OnDoubleGestureListener {
        fun onDoubleTouchDown(e: MotionEvent?): Boolean

        fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean

        fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean

        fun onDoubleTouchUp(e: MotionEvent?): Boolean

        fun onThreeTouchDown(e: MotionEvent?): Boolean

        fun onThreeTouchSingleTap(e: MotionEvent?): Boolean
    }

    open class SimpleDoubleGestureDetector : OnDoubleGestureListener {
        override fun onDoubleTouchDown(e: MotionEvent?): Boolean = false

        override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean = false

        override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean = false

        override fun onDoubleTouchUp(e: MotionEvent?): Boolean = false

        override fun onThreeTouchDown(e: MotionEvent?): Boolean = false

        override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean = false
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapTimeout = ViewConfiguration.getLongPressTimeout()

    /** 0 no gesture, 2 or 3 fingers down, -1 the gesture ended (until every finger is up). */
    private var fingers = 0
    /**
     * A copy is taken with obtain because the incoming event object may be reused, and the
     * previous copy is recycled before it is replaced.
     */
    private var downEvent: MotionEvent? = null
    private var isMoved = false

    fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A gesture starts only when none is active and exactly two pointers are down. A
                // finger added after the gesture ended (-1) is ignored.
                if (fingers == 0 && ev.pointerCount == 2) {
                    fingers = 2
                    isMoved = false
                    downEvent?.recycle()
                    downEvent = MotionEvent.obtain(ev)
                    return listener.onDoubleTouchDown(ev)
                } else if (fingers == 2 && ev.pointerCount == 3) {
                    fingers = 3
                    return listener.onThreeTouchDown(ev)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val down = downEvent ?: return false
                if (fingers != 2 && fingers != 3) return false
                if (!isMoved) {
                    // Only pointer index 0 is compared, against its position at the second
                    // finger's down.
                    val dx = ev.getX(0) - down.getX(0)
                    val dy = ev.getY(0) - down.getY(0)
                    // Squared distances avoid a square root, so a slop of 24 px means dx²+dy²
                    // above 576. Once set, isMoved stays true until the next gesture.
                    isMoved = dx * dx + dy * dy > touchSlop * touchSlop
                }
                // Three-finger moves are consumed but never reported as scrolls.
                if (fingers == 3) return true
                // Every move past the slop is passed on with the original snapshot as its start.
                if (isMoved) return listener.onDoubleTouchScroll(down, ev)
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val down = downEvent ?: return false
                // For example, with a 500 ms timeout, a still pointer-up 300 ms after the second
                // down is a tap, while one at 550 ms is not.
                val isTap = !isMoved && ev.eventTime - down.eventTime <= tapTimeout
                when (fingers) {
                    2 -> {
                        // The value -1 blocks a new two-finger start until ACTION_UP resets it.
                        fingers = -1
                        // The tap is reported before the up, and only the up's result is returned.
                        if (isTap) listener.onDoubleTouchSingleTap(ev)
                        return listener.onDoubleTouchUp(ev)
                    }
                    3 -> {
                        fingers = -1
                        // A three-finger lift ends the gesture without calling onDoubleTouchUp.
                        return if (isTap) listener.onThreeTouchSingleTap(ev) else true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Returns true for any touch that went through a gesture, including one that had
                // already ended at -1.
                val inGesture = fingers != 0
                fingers = 0
                return inGesture
            }
        }
        return false
    }
}
