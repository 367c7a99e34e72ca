/*
 * Sink for virtual keyboard and mouse-button input, plus the keyboard's shown and hidden states.
 */
package com.dalmefen.cloudpc.view

interface OnKeyboardListener {

    /**
     * Reports a mouse button by id as pressed or released.
     */
    fun processMouseKey(keyId:Int, pressed: Boolean)

    // 键盘事件
    fun processVirtualKey(virtualKeyCode: Int, flag: Int, shift: Boolean? = false,
                          lshift:Boolean? = false, rshift:Boolean? = false, meta:Boolean? = false,
                          lmeta:Boolean? = false, rmeta:Boolean? = false, control:Boolean? = false,
                          lcontrol:Boolean? = false, rcontrol:Boolean? = false, alt:Boolean? = false,
                          lalt:Boolean? = false, ralt:Boolean? = false)

    /**
     * Requests the current key state; it returns nothing.
     */
    fun getKeyState()
    // 隐藏
    fun onVKeyboardHide()

    fun onVKeyboardShow()


}
