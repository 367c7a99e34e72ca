// Stand-in for WebRTC's org.webrtc.RTCStats (see README): one entry of a stats report.
package org.webrtc;

import java.util.Map;

/**
 * Unlike WebRTC's class, it has no getTimestampUs.
 */
public class RTCStats {
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(String type, String id, Map<String, Object> members) {
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
