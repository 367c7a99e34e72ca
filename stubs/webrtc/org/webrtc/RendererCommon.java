// Stand-in for WebRTC's org.webrtc.RendererCommon (see README): how a renderer fits a frame into its view.
package org.webrtc;

public class RendererCommon {
    /**
     * There is no SCALE_ASPECT_BALANCED, unlike WebRTC.
     */
    public enum ScalingType {
        /** The whole frame shows, letterboxed. */
        SCALE_ASPECT_FIT,
        /** The view is filled, the frame cropped. */
        SCALE_ASPECT_FILL
    }
}
