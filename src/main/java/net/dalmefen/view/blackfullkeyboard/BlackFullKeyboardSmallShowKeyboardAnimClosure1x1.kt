/*
 * Animation listener that, once the animation ends, clears the keyboard's animation and then runs
 * the callback, leaving visibility unchanged.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

class BlackFullKeyboardSmallShowKeyboardAnimClosure1x1 internal constructor(private val keyboard: BlackFullKeyboardSmall, private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        callBack()
    }
}
