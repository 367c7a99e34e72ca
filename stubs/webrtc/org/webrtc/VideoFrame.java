// Stand-in for WebRTC's org.webrtc.VideoFrame (see README). A renderer is not rebuilt here: the cloud-PC
// stand-in sends small frames of plain ARGB pixels over the peer connection's loopback link, and a frame
// carries them as they came instead of a decoded I420 buffer.
package org.webrtc;

/**
 * No retain or release here: the pixels are a plain array, not a reference-counted buffer as in
 * WebRTC.
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int[] argb;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(int width, int height, int[] argb, int rotation, long timestampNs) {
        this.width = width;
        this.height = height;
        this.argb = argb;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** The pixels, row by row, width x height (before rotation). */
    public int[] getArgb() {
        return argb;
    }
}
