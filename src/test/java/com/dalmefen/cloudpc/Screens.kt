package com.dalmefen.cloudpc

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.AbsSeekBar
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the start command and the tests share: waiting for the app's calls, touch, the latest toast. */

/** Runs the main looper (where the app's calls answer) until [done] holds, for at most [ms]. */
fun waitUntil(ms: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        check(System.currentTimeMillis() < end) { "nothing came within $ms ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Touches the slider's thumb, moves it to [value] and lets go. */
fun drag(bar: AbsSeekBar, value: Int) {
    val x = { v: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (v - bar.min).toFloat() / (bar.max - bar.min) }
    val time = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to bar.progress, MotionEvent.ACTION_MOVE to value, MotionEvent.ACTION_UP to value).forEach { (action, v) ->
        val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x(v), bar.height / 2f, 0)
        bar.dispatchTouchEvent(event)
        event.recycle()
    }
}

/** The latest toast's text, also of a toast that shows its own view. */
@Suppress("DEPRECATION")
fun toastText(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
