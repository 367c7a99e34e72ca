// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (see README): a received audio or video track.
package org.webrtc;

/**
 * Empty body; WebRTC's has id(), kind() and setEnabled.
 */
public class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }
}
