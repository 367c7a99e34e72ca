/*
 * Animation-end listener that clears the keyboard's animation, then sets it to GONE so it takes no
 * layout space, and only then runs the callback, so the callback sees the hidden view.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

class BlackFullKeyboardShowKeyboardAnimClosure2x1(private val keyboard: BlackFullKeyboard,private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        keyboard.visibility = View.GONE
        callBack()
    }
}
