// Stand-in for WebRTC's org.webrtc.VideoSink (see README): what a received video track hands its frames to.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
