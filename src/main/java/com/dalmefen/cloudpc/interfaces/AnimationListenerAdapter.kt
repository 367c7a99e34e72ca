/*
 * Empty defaults for all four Animator.AnimatorListener callbacks; being abstract, it must be
 * subclassed, overriding only the events needed.
 */
package com.dalmefen.cloudpc.interfaces

import android.animation.Animator

abstract class AnimationListenerAdapter : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
