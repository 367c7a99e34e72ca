/*
 * Implements Animation.AnimationListener with empty callbacks, so subclasses override only the
 * events they need.
 */
package com.dalmefen.cloudpc.interfaces

import android.view.animation.Animation

//过滤AnimationListener
open class AnimationListener: Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}
