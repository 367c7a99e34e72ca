/*
 * Close-button handler that animates the keyboard out and, once it is hidden, notifies its
 * listener through KeyboardHideCallback.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View

/**
 * @desc 隐藏键盘
 */
class HideKeyboardClickListener(private val keyboard: DoubleHandKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.showKeyboardAnim(
            false,
            KeyboardHideCallback(keyboard)
        )
    }
}
