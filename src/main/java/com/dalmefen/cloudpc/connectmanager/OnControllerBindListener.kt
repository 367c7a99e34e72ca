/*
 * Receives the current controller list and keyboard/mouse strings when devices change, and binding
 * changes given as two indexes.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.connectmanager.menulabby.ControllerBean

interface OnControllerBindListener {
    fun devicesChanged(
        controllerBeans: List<ControllerBean>,
        keyboardMouses: List<String>
    )

    fun onControllerBindChange(index1: Int, index2: Int)
}
