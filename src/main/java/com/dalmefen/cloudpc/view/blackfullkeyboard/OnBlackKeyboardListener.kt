/*
 * Key-event callback that receives the BlackKeyView that fired; DoubleHandKeyboard implements both
 * methods. The four modifier flags default to false, and onHoldKeyStateChange does nothing unless
 * overridden.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

interface OnBlackKeyboardListener {
    /**
     * 键值被点击时回调
     */
    fun onBlackKeyboard(blackKeyView: BlackKeyView,
                        keyCode: Int,
                        isHoldState: Boolean,
                        isHoldShift: Boolean = false,
                        isHoldCtrl: Boolean = false,
                        isHoldAlt: Boolean = false,
                        isHoldWin: Boolean = false)

    /**
     * 固定键状态变化时回调
     */
    fun onHoldKeyStateChange(keycode: Int, state: Int) {}
}
