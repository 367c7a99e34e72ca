/*
 * Callback set of sixteen abstract methods with no defaults, so an implementer must define every
 * one; most take no arguments, others carry a flag, an alpha Int, a Screen, a keyboard or a
 * desktop id.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity

import proto.DesktopExtensions

interface OnMenuLabbyListener {

    fun refreshCpiandDelay(isShow: Boolean)
    fun onKeyAlphaChange(alpha: Int)
    fun onRepairHost()
    fun onFindNewDevices()
    fun screenDisplayChanged()
    fun newSpeedfChanged()
    fun onMouseSizeChanged()
    fun showResetPsdView()
    fun checkMenuSetVController()
    fun onDesktopVideoMuteChanged()
    fun onDesktopSoundMuteChanged()
    /**
     * The Screen is nullable, so implementers must handle null.
     */
    fun reselectCptResolution(screen: DesktopExtensions.Screen?)
    fun onCreateNewKeyboard()
    fun showKeyboard(keyboard: ComKeyboardEntity)
    fun onDesconnectDesktop(desktopId: Int) // 断开云桌面
    fun onDiskMounted()

}
