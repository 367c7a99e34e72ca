package com.dalmefen.cloudpc.connectmanager

interface OnPeerDataChannelListener {
    /**
     * Unlike OnExternDeviceManagerListener, this has no default body, so every implementer must
     * handle it.
     */
    fun onFindNewDevices(hasNewController: Boolean, hasNewKeyboardMouse: Boolean)
}
