/*
 * Tells a view when the desktop connects or disconnects.
 */
package com.dalmefen.cloudpc.connectmanager

interface OnDesktopViewListener {
    fun onConnectSuccess()
    /**
     * Both arguments default to null when omitted.
     */
    fun onDisConnect(errorType: Int? = null, reason: String? = null)
}
