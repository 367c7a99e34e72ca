/*
 * Events WebSocketClient raises from server messages and socket state; onSocketFailed comes at
 * most once per client, with -1001 for a timeout, -1000 for other failures, or the server's error
 * code or the close code.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

internal interface WebSocketListener {

    fun onConnectVMSuccess()

    fun onRemoteSdp(sdp: SessionDescription)

    fun onSocketFailed(code:Int?=null, reason: String? = null, closeReson: String? = null)

    fun onSocketOpen()

    fun oncheckToken()

    fun onWebsocketConnectSuccess(time: Long)

    fun showWebSocketToast(string: String?)

    fun showWindows(windows: List<WindowEntity>?)

    fun showNotActiveTip(message: String)

    fun onRemoteCandidate(candidate: IceCandidate?)
}
