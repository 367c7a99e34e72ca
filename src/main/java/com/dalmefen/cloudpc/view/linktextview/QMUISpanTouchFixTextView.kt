/*
 * Each touch is hit-tested against the text layout, and a touch over a ClickableSpan is always
 * consumed, going to the movement method when one is set. Any other touch goes to the normal
 * TextView handling, or to the parent when forcing is on.
 */
package com.dalmefen.cloudpc.view.linktextview

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose ClickableSpans take taps; with setNeedForceEventToParent(true) a touch outside
 * every span is left to the parent instead of being kept by the text.
 */
class QMUISpanTouchFixTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var needForceEventToParent = false

    fun setNeedForceEventToParent(needForceEventToParent: Boolean) {
        this.needForceEventToParent = needForceEventToParent
        // Forcing also makes the view unfocusable and unclickable, and turning it off restores all
        // three flags.
        isFocusable = !needForceEventToParent
        isClickable = !needForceEventToParent
        isLongClickable = !needForceEventToParent
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val spannable = text as? Spannable
        val spans = if (spannable != null && layout != null) {
            // Subtracting the padding and adding the scroll turns the touch point into layout
            // coordinates. getOffsetForHorizontal gives the nearest character, so a tap past a
            // line's end still hits that line's last character.
            val line = layout.getLineForVertical(event.y.toInt() - totalPaddingTop + scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - totalPaddingLeft + scrollX)
            spannable.getSpans(offset, offset, ClickableSpan::class.java)
        } else {
            emptyArray()
        }
        if (spans.isNotEmpty()) {
            // Without a movement method the span is clicked here when the finger lifts.
            val method = movementMethod
            if (method != null) {
                method.onTouchEvent(this, text as Spannable, event)
            } else if (event.action == MotionEvent.ACTION_UP) {
                spans[0].onClick(this)
            }
            return true
        }
        // Returning false on ACTION_DOWN gives up the whole gesture, so the parent receives the
        // rest of its events.
        return if (needForceEventToParent) false else super.onTouchEvent(event)
    }
}
