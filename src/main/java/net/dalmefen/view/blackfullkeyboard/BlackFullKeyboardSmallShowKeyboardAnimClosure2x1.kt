/*
 * Animation listener for hiding: when the animation ends it clears the keyboard's animation, sets
 * the keyboard GONE, and only then runs the callback.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View
import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

class BlackFullKeyboardSmallShowKeyboardAnimClosure2x1 internal constructor(private val keyboard: BlackFullKeyboardSmall, private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        keyboard.visibility = View.GONE
        callBack()
    }
}
