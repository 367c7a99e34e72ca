/*
 * ICE candidate as three plain fields, matching WebSocketClient's candidate message.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

internal class MyCandidate(
    val candidate: String,
    val sdpMLineIndex: Int,
    val sdpMid: String)
