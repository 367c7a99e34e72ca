/*
 * Callbacks for FD gamepad and keyboard-mouse input, from device updates to button, axis and mouse
 * events.
 */
package com.dalmefen.cloudpc.connectmanager

import com.tormeren.sdk.android.FDGamepadElement
import com.tormeren.sdk.android.FDKMButton

import java.util.ArrayList

interface OnFdDeviceListener {
    fun updateFdController(newDevice: Boolean,name:String?) {}
    fun updateFdKeyboardMouse(newDevice: Boolean,name:String?) {}
    /**
     * The button list may be null.
     */
    fun handlerFdKM_KeyEvents(array: ArrayList<FDKMButton>?) {}
    fun sendControllerButtonEvent(keyCode: Int, isDown: Boolean) {}
    fun sendControllerAxisEvent(
        keyIndex: Int,
        keyCode: FDGamepadElement.KeyCode,
        xAxis: Float,
        yAxis: Float
    ) {
    }
    /**
     * This is the only member without a default body, so every implementer must handle mouse
     * deltas.
     */
    fun fdMouseMove(deltaX: Float, deltaY: Float)
}
