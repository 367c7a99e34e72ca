/*
 * Asks the keyboard's listener, if set, to switch keyboard type, always passing true.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View

/**
 * 切换键盘类型
 */
class TransKeyboardTypeClickListener(private val keyboard: DoubleHandKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.keyboardListener?.transKeyboardType(true)
    }
}
