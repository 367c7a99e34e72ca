/*
 * Maps a nullable String to text: null becomes empty and commas become hyphens, so "a,b" gives
 * "a-b".
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

internal object WebrtcConnectManagerOnWebsocketConnectSuccessClosure2 : ((String?) -> CharSequence) {
    override fun invoke(text: String?): CharSequence {
        return text.orEmpty().replace(",", "-")
    }
}
