package com.dalmefen.cloudpc.activity.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.BounceInterpolator

/**
 * Bounce-scales the view in or out over 150 ms. A call that matches the current visibility does
 * nothing, so repeated calls do not restart the animation.
 */
fun View.showAnimation(isShow: Boolean) {
    if (isShow) {
        if (this.visibility == View.GONE) {
            visibility = View.VISIBLE
            // Starting at zero scale makes the view grow from nothing instead of jumping to full
            // size first.
            scaleX = 0.0f
            scaleY = 0.0f
            this.animate().scaleX(1f).scaleY(1f)
                .setInterpolator(BounceInterpolator()).setListener(null).setDuration(150L)
                .start()
        }
    } else {
        if (this.visibility == View.VISIBLE) {
            this.animate().scaleX(0.0f).scaleY(0.0f)
                .setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // GONE is set only once the shrink ends, so the view stays visible while
                        // it animates.
                        visibility = View.GONE
                    }
                }).setDuration(150L).start()
        }
    }
}
