/*
 * Declares controller axis and button callbacks with empty default bodies, so implementers
 * override only the events they handle.
 */
package com.dalmefen.cloudpc.view.keyboard

interface OnControllerAxisListener{
    fun sendControllerAxisEvent(
        deviceId: Int,
        axisX: Float,
        axisY: Float,
        axisZ: Float,
        axisRz: Float
    ) {

    }
    fun sendControllerAxisEvent(deviceId:Int,listOf:List<Float>) {

    }
    fun sendControllerButtonEvent(deviceId:Int,pressed:Boolean, keyCode:Int){

    }
}
