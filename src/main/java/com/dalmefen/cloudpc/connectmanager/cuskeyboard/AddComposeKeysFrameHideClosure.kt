/*
 * Animator listener that hides the compose-keys frame once an animation ends.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AddComposeKeysFrameHideClosure internal constructor(private val frame: AddComposeKeysFrame) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // GONE rather than INVISIBLE, so the hidden frame also stops taking layout space.
        frame.visibility = View.GONE
    }
}
