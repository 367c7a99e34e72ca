/*
 * Callback for BlackFullKeyView key events; implementers must handle onBlackKeyboard, while
 * onFunctionKeyStateChange has an empty default.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

interface OnBlackFullKeyboardListener {
    /**
     *         普通键监听
     */
    fun onBlackKeyboard(blackKeyView: com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyView,  code: Int, isPress: Boolean)

    /**
     * 功能键状态变化时回调
     */
    fun onFunctionKeyStateChange(keycode: Int, state: Int) {}
}
