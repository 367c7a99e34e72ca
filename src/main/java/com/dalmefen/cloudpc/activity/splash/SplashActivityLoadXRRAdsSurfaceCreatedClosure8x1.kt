/*
 * Counts the splash ad down in one-second ticks and shows the seconds left. When it ends, it
 * closes the ad, or only marks the activity ready for main if an ad click paused it.
 */
package com.dalmefen.cloudpc.activity.splash

import android.os.CountDownTimer
import android.widget.TextView
import com.dalmefen.cloudpc.R

class SplashActivityLoadXRRAdsSurfaceCreatedClosure8x1 internal constructor(private val activity: SplashActivity, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
        if (activity.isPause) {
            activity.isParpreToMain = true
        } else {
            activity.closeAds()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Adds one to the whole seconds left, so 4500 ms shows 5 and 999 ms shows 1. If the view
        // is missing, the tick does nothing.
        activity.findViewById<TextView>(R.id.gomaintime)?.text = ((millisUntilFinished / 1000).toInt() + 1).toString()
    }

}
