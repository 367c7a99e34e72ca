package net.dalmefen.interfaces

import com.tormeren.sdk.android.FDGamepadElement

/**
 * Gamepad input callbacks; all default to no-ops, so implementers pick the overloads they use.
 */
interface CtrlClientListener {
    /**
     * 摇杆事件
     *
     * index：设备索引
     * axis_x ＜1,1＞ 左摇杆
     * axis_y ＜-1,1＞
     * axis_z ＜1,1＞ 右摇杆
     * axis_rz ＜-1,1＞
     */
    fun sendControllerAxisEvent(index: Int, axis_x: Float, axis_y: Float, axis_z: Float, axis_rz: Float){}

    /**
     * 摇杆事件
     *
     * index：设备索引
     * keycode:摇杆枚举，左摇杆 or 右摇杆
     * x:水平方向坐标 ＜-1,1＞ 左倾↔右倾
     * y:垂直方向坐标 ＜-1,1＞ 正常顺序
     */
    fun sendControllerAxisEvent(index: Int, keycode: FDGamepadElement.KeyCode, x: Float, y: Float){}

    /**
     * 摇杆list回调
     *
     * index：设备索引
     * list:摇杆坐标列表 ＜-1,1＞
     *
     * 0.左摇杆x：水平方向左倾↔右倾
     * 1.左摇杆y：垂直方向正常顺序
     * 2.右摇杆x：水平方向左倾↔右倾
     * 3.右摇杆y y:垂直方向正常顺序
     */
    fun sendControllerAxisEvent(index: Int, list: List<Float>){}

    /**
     * 按键事件
     *
     * index：设备索引
     * isPressed 按：true
     * keyCode：按键值
     */
    fun sendControllerButtonEvent(index: Int, isPressed: Boolean, keyCode: Int){}

    /**
     * 手势控制
     * @param connected
     */
    fun updateFdController(connected: Boolean){}
}
