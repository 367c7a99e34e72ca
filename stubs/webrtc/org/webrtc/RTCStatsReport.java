// Stand-in for WebRTC's org.webrtc.RTCStatsReport (see README): the stats of a peer connection at a time.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final double timestampUs;
    private final Map<String, RTCStats> stats;

    RTCStatsReport(double timestampUs, Map<String, RTCStats> stats) {
        this.timestampUs = timestampUs;
        this.stats = stats;
    }

    public double getTimestampUs() {
        return timestampUs;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
