/*
 * Animation-end listener that clears the keyboard's finished animation and then runs the caller's
 * callback, so the callback sees the view with no animation attached.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

class BlackFullKeyboardShowKeyboardAnimClosure1x1(private val keyboard: BlackFullKeyboard,private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        callBack()
    }
}
