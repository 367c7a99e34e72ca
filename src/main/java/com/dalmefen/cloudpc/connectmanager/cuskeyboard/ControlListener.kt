/*
 * Callback contract through which custom on-screen keyboard widgets report pointer movement, mouse
 * buttons, scrolling and key presses to whatever handles input. The two external gamepad callbacks
 * have empty default bodies, so implementers that ignore a controller need not override them.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface ControlListener {
    /**
     * 自定义键盘右摇杆触发鼠标移动事件
     */
    fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean = false)

    /**
     * 自定义键盘鼠标左键单击事件
     *
     * @param down
     */
    fun onCustomMouseLeftClick(down: Boolean)

    /**
     * 自定义键盘鼠标右键单击事件
     *
     * @param down
     */
    fun onCustomMouseRightClick(down: Boolean)

    /**
     * 自定义键盘触发鼠标滚轮向上滚动
     */
    fun onCustomMouseScrollUp()

    /**
     * 自定义键盘触发鼠标滚轮向下滚动
     */
    fun onCustomMouseScrollDown()

    /**
     * 自定义键盘键盘按键事件（一般按键&方向摇杆（WSAD同帧类））
     *
     * @param keyCode
     * @param down
     */
    fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean)
    fun onCustomMouseCenter(down: Boolean)
    fun onCustomKeyDown(keyCode: Int?, down: Boolean)

    /**
     * 外接手柄输入监听
     */
    fun onGameControllerKeyDown(keycode: Int, down: Boolean) {}
    fun onGameControllerAxisEvent(type: Int, x: Float, y: Float) {}
}
