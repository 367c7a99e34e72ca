/*
 * Host-side session callbacks for connection, errors, cursor, clipboard, size changes, media
 * packets and screen lists; most are keyed by a session id string.
 */
package com.dalmefen.cloudpc.connectmanager

import java.io.IOException

import proto.Desktop
import proto.DesktopExtensions

interface OnHostListener {
    fun onHostConnected(sessionId: String)

    /**
     * Both error details default to null.
     */
    fun onConnectError(errorType: Int? = null, errorReason: String? = null)

    /**
     * cursorPosition, clipbordEvent and cursorShapeChange default to doing nothing; the others
     * must be implemented.
     */
    fun cursorPosition(widthRatio: Float, heightRatio: Float) {}

    fun clipbordEvent(clipdata: String) {}

    fun remoteVideoSizeChange(sessionId: String,actualWidth: Int, actualHeight: Int)

    fun remoteScreenSizeChange(sessionId: String,width: Int, height: Int)

    @Throws(InterruptedException::class)
    fun decodeVideoPacket(sessionId: String,  vp : Desktop.VideoPacket)

    @Throws(IOException::class, InterruptedException::class)
    fun decodeAudioPacket(sessionId: String,  vp : Desktop.AudioPacket)

    fun screenListChange( screenList : DesktopExtensions.ScreenList)

    fun cursorShapeChange(cursorInfo: CursorCacheEntity) {}

    fun hasMouseeventIbeam()
}
