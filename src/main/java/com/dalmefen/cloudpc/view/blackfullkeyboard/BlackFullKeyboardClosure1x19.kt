/*
 * Click handler that calls showKeyboardAnim(false) and, when its callback runs, notifies the
 * listener's afterHideKeyboard, if a listener is set.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View

internal class BlackFullKeyboardClosure1x19(private val keyboard: BlackFullKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.showKeyboardAnim(false) {
            keyboard.keyboardListener?.afterHideKeyboard()
        }
    }
}
