/*
 * UI callbacks for a WebRTC session: success with frame size, failure reason, cursor image and
 * lock-key states; showWindows defaults to doing nothing.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.graphics.Bitmap

interface OnWebrtcConnectListener {
    fun onWebrtcConnectSuccess(frameWidth:Int, frameHeight:Int)

    fun showFailedDialog(reason: String?)

    fun showWindows(windows: List<WindowEntity>?) = Unit

    fun setCursorImage(decodedByte: Bitmap?, status: Int, pointx: Int, pointy: Int)

    fun updatefkeystate(keycapslock: Int, keynumblock: Int, keyinsert:Int)
}
