/*
 * Reports rocker movement as an angle with x and y values, and reports when the movement is
 * cancelled.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnRockerMoveListener {
    /**
     * 摇杆移动的处理监听
     */
    fun onRockerMove(angle: Double, x: Float, y: Float)

    /**
     * 摇杆移动取消
     */
    fun onRockerCancel()

}
