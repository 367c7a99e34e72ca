/*
 * After the show animation ends, clears it from the keyboard and runs the callback; the keyboard
 * was already made VISIBLE before the animation started.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

/**
 * 显示键盘动画结束回调
 */
class ShowKeyboardAnimEndListener(
    private val keyboard: DoubleHandKeyboard,
    private val callBack: () -> Unit
) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        callBack()
    }
}
