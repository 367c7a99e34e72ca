/*
 * Signals newly found controllers or keyboard-mouse devices; the default body does nothing.
 */
package com.dalmefen.cloudpc.connectmanager

interface OnExternDeviceManagerListener {
    fun onFindNewDevices(hasNewController: Boolean, hasNewKeyboardMouse: Boolean) {}
}
