/*
 * Maps a nullable Int to text, so a null value becomes "null".
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

internal object WebrtcConnectManagerOnWebsocketConnectSuccessClosure : ((Int?) -> CharSequence) {
    override fun invoke(value: Int?): CharSequence {
        return value.toString()
    }
}
