/*
 * Runs after the hide animation and calls afterHideKeyboard on the keyboard's listener, if one is
 * set.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

/**
 * @Description:隐藏键盘动画结束后回调
 */
class KeyboardHideCallback(private val keyboard: DoubleHandKeyboard) : () -> Unit {
    override fun invoke() {
        keyboard.keyboardListener?.afterHideKeyboard()
    }
}
