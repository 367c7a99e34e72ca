// Stand-in for WebRTC's org.webrtc.RTCStatsCollectorCallback (see README).
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
