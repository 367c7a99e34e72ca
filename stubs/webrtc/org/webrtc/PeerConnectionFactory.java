// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (see README): makes the peer connections.
package org.webrtc;

public class PeerConnectionFactory {
    /** Network options of the real library; the stand-in's loopback link has none to set. */
    public static class Options {
    }

    public static class Builder {
        public Builder setOptions(Options options) {
            return this;
        }

        /**
         * Unlike WebRTC, no earlier PeerConnectionFactory.initialize call is needed, and
         * setOptions drops its options.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    /** The stand-in holds nothing outside the JVM to free. */
    public void dispose() {
    }
}
