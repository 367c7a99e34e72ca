/*
 * Callbacks from a custom keyboard: two notifications with empty defaults and one handler that
 * implementers must supply.
 */
package com.dalmefen.cloudpc.interfaces

interface OnCustomKeyboardListener {
    fun transKeyboardType(curKeyboardIsHand:Boolean){}//通知当前的键盘类型
    fun afterHideKeyboard(){}//通知已经隐藏键盘
    /**
     * Keycode and flag are mandatory; every modifier is nullable and defaults to false, so callers
     * pass only the modifiers that are set.
     */
    fun onKeyboardDown(
        keycode: Int,
        flag: Int,
        shift: Boolean? = false,
        lshift: Boolean? = false,
        rshift: Boolean? = false,
        meta: Boolean? = false,
        lmeta: Boolean? = false,
        rmeta: Boolean? = false,
        control: Boolean? = false,
        lcontrol: Boolean? = false,
        rcontrol: Boolean? = false,
        alt: Boolean? = false,
        lalt: Boolean? = false,
        ralt: Boolean? = false,
    )//虚拟键盘的监听
}
