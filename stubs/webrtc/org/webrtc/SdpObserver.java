// Stand-in for WebRTC's org.webrtc.SdpObserver (see README): the results of creating and setting SDPs.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
