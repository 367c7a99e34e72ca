// Stand-in for WebRTC's org.webrtc.RtpReceiver (see README): the receiving side of a transceiver.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
