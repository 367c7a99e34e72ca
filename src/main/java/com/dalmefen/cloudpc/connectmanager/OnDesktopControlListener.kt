/*
 * Callback contract for desktop control actions: touch mouse toggling, mute changes, disconnects,
 * disk, repair, resolution and display requests.
 */
package com.dalmefen.cloudpc.connectmanager

import proto.DesktopExtensions

interface OnDesktopControlListener {
    /**
     * Only the touch toggle and the resolution and disconnect callbacks carry arguments; the rest
     * take none.
     */
    fun onMouseTouchOpen(open: Boolean)
    fun onMouseSizeChanged()
    fun onDesktopVideoMuteChanged()
    fun onDesktopSoundMuteChanged()
    fun refreshCpiandDelay()
    fun newSpeedfChanged()
    fun onDesconnectDesktop(from: Int)
    fun onDiskMounted()
    fun onRepairHost()
    fun reselectCptResolution(screen: DesktopExtensions.Screen)
    fun screenDisplayChanged()
    fun showResetPsdView()
}
