/*
 * Maps a WebRTC StatsReport to text by returning its toString() output.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import org.webrtc.StatsReport

internal object WebrtcConnectManagerOnPeerConnectionStatsReadyClosure : ((StatsReport) -> CharSequence) {
    override fun invoke(report: StatsReport): CharSequence {
        return report.toString()
    }
}
