// Stand-in for WebRTC's org.webrtc.DataChannel (see README): the peer connection's data channel. Its
// messages travel over the peer connection's loopback link to the cloud-PC stand-in, in order and
// reliably (a TCP stream), whatever the Init asks for.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Has no label, id, bufferedAmount or close, which WebRTC's DataChannel offers.
 * onBufferedAmountChange is never called, because only setState and deliver reach the private
 * observer.
 */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private final PeerConnection peerConnection;
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;

    DataChannel(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    /** The stand-in holds nothing outside the JVM to free. */
    public void dispose() {
    }

    public State state() {
        return state;
    }

    /** False when the channel is not open or the link failed. */
    public boolean send(Buffer buffer) {
        return state == State.OPEN && peerConnection.sendData(buffer);
    }

    void setState(State state) {
        this.state = state;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    void deliver(Buffer buffer) {
        Observer o = observer;
        if (o != null) o.onMessage(buffer);
    }
}
