/*
 * Click handler that calls the keyboard listener's transKeyboardType with false, and does nothing
 * when no listener is set.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View

internal class BlackFullKeyboardClosure1x20(private val keyboard: BlackFullKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.keyboardListener?.transKeyboardType(false)
    }
}
