// Stand-in for WebRTC's org.webrtc.RtpTransceiver (see README): one media line of a peer connection; here
// they only receive (the cloud PC sends its screen and sound, the phone sends input over the data channel).
package org.webrtc;

public class RtpTransceiver {
    final MediaStreamTrack.MediaType mediaType;
    private final RtpReceiver receiver;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType) {
        this.mediaType = mediaType;
        // Audio gets a plain MediaStreamTrack here, not an AudioTrack as in WebRTC.
        receiver = new RtpReceiver(mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? new VideoTrack() : new MediaStreamTrack());
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
