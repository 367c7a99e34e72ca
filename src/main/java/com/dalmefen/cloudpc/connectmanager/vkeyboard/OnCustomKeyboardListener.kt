/*
 * Callback contract with one abstract key event method, which takes a key code, a press state and
 * optional modifier flags, plus three hooks that do nothing by default.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

interface OnCustomKeyboardListener {
    /**
     * Every modifier flag defaults to false, so a caller may pass only keycode and down.
     */
    fun onKeyboardDown(
        keycode: Int,
        down: Boolean,
        shifMode: Boolean? = false,
        ctrlMode: Boolean? = false,
        altMode: Boolean? = false,
        winMode: Boolean? = false,
        lwinMode: Boolean? = false,
        rwinMode: Boolean? = false,
        lshifMode: Boolean? = false,
        rshifMode: Boolean? = false,
        lctrlMode: Boolean? = false,
        rctrlMode: Boolean? = false,
        laltMode: Boolean? = false,
        raltMode: Boolean? = false
    )

    /**
     * Empty default bodies let implementers override only the hooks they need.
     */
    fun alphaChange(progress: Int) {}

    fun transKeyboardType(curKeyboardIsHand: Boolean) {}
    fun afterHideKeyboard() {}
}
