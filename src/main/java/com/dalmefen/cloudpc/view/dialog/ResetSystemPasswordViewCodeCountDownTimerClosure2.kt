/*
 * Builds a 60-second CountDownTimer that ticks once a second. Each tick shows the seconds left on
 * the code button, and when the time is up the timer restores the button's label and enables it
 * again.
 */
package com.dalmefen.cloudpc.view.dialog

import android.os.CountDownTimer
import android.widget.TextView
import com.dalmefen.cloudpc.R

class ResetSystemPasswordViewCodeCountDownTimerClosure2(
    private val view: ResetSystemPasswordView
) : () -> CountDownTimer {

    override fun invoke(): CountDownTimer = object : CountDownTimer(60000L, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder, so 59999 ms left shows (59) and 999 ms left
            // shows (0).
            view.findViewById<TextView>(R.id.yzcodebtn).text = "(${millisUntilFinished / 1000})"
        }

        override fun onFinish() {
            view.findViewById<TextView>(R.id.yzcodebtn).text = view.context.getString(R.string.getverificationcode)
            view.findViewById<TextView>(R.id.yzcodebtn).isEnabled = true
        }
    }
}
