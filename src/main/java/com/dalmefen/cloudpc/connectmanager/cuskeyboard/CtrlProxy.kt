/*
 * Declares the callbacks an implementer receives for touch input, each carrying the MotionEvent:
 * presses, taps, long presses, two- and three-finger touches and scrolls, plus a flag for whether
 * a window is attached.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.MotionEvent

interface CtrlProxy {
    fun ctrl_down(e: MotionEvent)
    fun ctrl_up(e: MotionEvent)
    fun ctrl_LongPressStart(e: MotionEvent)
    /**
     * Unlike most callbacks here, the event may be null, so implementations must handle its
     * absence.
     */
    fun ctr_showPress(e: MotionEvent?)
    fun ctrl_longpressPlus(it: MotionEvent)
    fun ctrl_LongPress(e: MotionEvent)
    fun ctrl_LongPressUp(e: MotionEvent)
    fun ctrl_DoubleTouchDown(e: MotionEvent)
    fun ctrl_DoubleTouchScroll(e1: MotionEvent, e2: MotionEvent)
    fun ctrl_DoubleTouchUp(e: MotionEvent)
    fun ctrl_ThreeTouchDown(e: MotionEvent)
    fun ctrl_ThreeTouchSingleTap(e: MotionEvent)
    fun ctrl_DoubleTouchSingleTap(e: MotionEvent)
    fun ctrl_SingleTapUp(e: MotionEvent)
    /**
     * The only callback that returns a value, a Boolean.
     */
    fun onDoubleTap(it: MotionEvent?): Boolean
    /**
     * Both events may be null; dx and dy arrive as separate floats.
     */
    fun ctrl_Scroll(e1: MotionEvent?, e2: MotionEvent?, dx: Float, dy: Float)
    fun slideAttachedWindow(attached: Boolean)
}
