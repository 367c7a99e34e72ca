/*
 * Eleven abstract callbacks with no defaults; ten match OnMenuLabbyListener's signatures, which
 * has reselectCptResolution where this has updateCptResolution, both taking a nullable Screen.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import proto.DesktopExtensions

interface OnSettingListener {
    fun refreshCpiandDelay(isShow: Boolean)
    fun onKeyAlphaChange(alpha: Int)
    fun onFindNewDevices()
    fun screenDisplayChanged()
    fun newSpeedfChanged()
    fun onMouseSizeChanged()
    fun showResetPsdView()
    fun checkMenuSetVController()
    fun onDesktopVideoMuteChanged()
    fun onDesktopSoundMuteChanged()
    fun updateCptResolution(it: DesktopExtensions.Screen?)
}
