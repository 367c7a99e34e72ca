// Stand-in for WebRTC's org.webrtc.VideoTrack (see README): a received video track; its frames go to every
// sink added.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    /**
     * There is no removeSink, unlike WebRTC.
     */
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    void deliver(VideoFrame frame) {
        for (VideoSink sink : sinks) sink.onFrame(frame);
    }
}
