/*
 * Relay connection callbacks that mirror OnHostListener without session ids, plus an auth error
 * and relay disconnect; every member must be implemented.
 */
package com.dalmefen.cloudpc.connectmanager

import java.io.IOException

import proto.Desktop
import proto.DesktopExtensions

interface OnRelayListener {
    fun onHostConnected()

    /**
     * Carries only a message string, unlike the host error callback's optional type and reason.
     */
    fun onAuthError(errorMessage: String)
    fun onRelayDisconnect()

    /**
     * Receives the raw Desktop.CursorPosition message rather than width and height ratios.
     */
    fun cursorPosition(cursorPosition: Desktop.CursorPosition)

    fun remoteVideoSizeChange(actualWidth: Int, actualHeight: Int)

    fun remoteScreenSizeChange(width: Int, height: Int)

    fun clipbordEvent(clipData: String)

    @Throws(InterruptedException::class)
    fun decodeVideoPacket( vp : Desktop.VideoPacket)

    @Throws(IOException::class, InterruptedException::class)
    fun decodeAudioPacket( vp : Desktop.AudioPacket)

    fun screenListChange( screenList : DesktopExtensions.ScreenList)

    fun cursorShapeChange(cursorInfo: CursorCacheEntity)

    fun hasMouseeventIbeam()
}
