// Stand-in for WebRTC's org.webrtc.PeerConnection (see README). No media engine is rebuilt: the offer is
// plain SDP made from the transceivers and the data channel (with the stand-in's codec list), and the
// "ICE connection" is one TCP socket to the first tcp candidate the far end names (in its answer or
// later). On it, the first frame says which answer this is (its ice-ufrag), then each message is
// [kind byte][int length][payload]: 't'/'b' a data-channel text/binary message, 'v' a video frame
// (int width, int height, then width*height ARGB ints), which goes to the video tracks' sinks.
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PeerConnection {
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        @Deprecated
        public IceServer(String uri) {
            this(uri, "", "");
        }

        @Deprecated
        public IceServer(String uri, String username, String password) {
            urls = List.of(uri);
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    /**
     * Only three callbacks are declared, unlike WebRTC's Observer, which also has
     * onSignalingChange, onIceGatheringChange, onDataChannel, onAddTrack and more.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState state);

        void onConnectionChange(PeerConnectionState state);
    }

    /** The codecs the stand-in's offer lists for video, by payload type. */
    private static final String[][] VIDEO_CODECS = {{"96", "VP8"}, {"98", "VP9"}, {"100", "H264"}, {"102", "H265"}, {"104", "AV1"}};

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<String> remoteCandidates = new ArrayList<>();
    private DataChannel dataChannel;
    private SessionDescription remoteDescription;
    private Socket socket;
    private DataOutputStream output;
    private boolean checking;
    private volatile boolean closed;
    private long framesReceived;
    private int frameWidth;
    private int frameHeight;

    /**
     * The configuration is ignored, ICE servers included, whereas WebRTC uses those servers for
     * STUN and TURN.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType) {
        RtpTransceiver transceiver = new RtpTransceiver(mediaType);
        transceivers.add(transceiver);
        return transceiver;
    }

    /**
     * The label and init are ignored, and a second call replaces the held channel, whereas WebRTC
     * makes a separate channel on each call.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        dataChannel = new DataChannel(this);
        return dataChannel;
    }

    /**
     * The offer is handed back at once on the caller's thread, whereas WebRTC calls back later on
     * its signalling thread. Every media line is recvonly, whereas WebRTC's default transceiver
     * direction is sendrecv.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (System.nanoTime() & 0xffffffffL) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                StringBuilder types = new StringBuilder();
                StringBuilder maps = new StringBuilder();
                for (String[] codec : VIDEO_CODECS) {
                    types.append(' ').append(codec[0]);
                    maps.append("a=rtpmap:").append(codec[0]).append(' ').append(codec[1]).append("/90000\r\n");
                }
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF").append(types).append("\r\na=mid:").append(mid++).append("\r\na=recvonly\r\n").append(maps);
            } else {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:").append(mid++).append("\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n");
            }
        }
        if (dataChannel != null) sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:").append(mid).append("\r\n");
        sdp.append("a=ice-ufrag:").append(UUID.randomUUID().toString(), 0, 8).append("\r\n");
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** After the local description is set, the one local candidate is "gathered": the phone connects out over TCP. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        sdpObserver.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 tcp 1518280447 127.0.0.1 9 typ host tcptype active"));
    }

    /**
     * The SDP is neither parsed nor checked, so onSetFailure is never called, unlike WebRTC; only
     * its a=candidate lines are kept.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            remoteDescription = sdp;
            for (String line : sdp.description.split("\r?\n")) {
                if (line.startsWith("a=candidate:")) remoteCandidates.add(line.substring(2));
            }
        }
        sdpObserver.onSetSuccess();
        startChecks();
    }

    /**
     * Always returns true, even before a remote description is set, whereas WebRTC returns false
     * when a candidate cannot be added.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            remoteCandidates.add(candidate.sdp);
        }
        startChecks();
        return true;
    }

    /** Connects to the first remote tcp candidate once the answer is known, on its own thread, then reads the link. */
    private void startChecks() {
        synchronized (this) {
            if (checking || closed || remoteDescription == null || remoteCandidates.isEmpty()) return;
            checking = true;
        }
        new Thread(this::connectAndRead, "peerconnection-link").start();
    }

    private void connectAndRead() {
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        DataInputStream input;
        try {
            String[] candidate;
            String ufrag = "";
            synchronized (this) {
                candidate = remoteCandidates.get(0).split(" ");
                for (String line : remoteDescription.description.split("\r?\n")) {
                    if (line.startsWith("a=ice-ufrag:")) ufrag = line.substring(12);
                }
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(candidate[4], Integer.parseInt(candidate[5])), 5000);
            synchronized (this) {
                if (closed) {
                    s.close();
                    return;
                }
                socket = s;
                output = new DataOutputStream(s.getOutputStream());
            }
            write('h', ufrag.getBytes("UTF-8"));
            input = new DataInputStream(s.getInputStream());
        } catch (IOException | RuntimeException e) {
            if (closed) return;
            observer.onIceConnectionChange(IceConnectionState.FAILED);
            observer.onConnectionChange(PeerConnectionState.FAILED);
            return;
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        if (dataChannel != null) dataChannel.setState(DataChannel.State.OPEN);
        try {
            while (true) {
                int kind = input.readByte();
                byte[] payload = new byte[input.readInt()];
                input.readFully(payload);
                if (kind == 'v') deliverFrame(ByteBuffer.wrap(payload));
                else if (dataChannel != null) dataChannel.deliver(new DataChannel.Buffer(ByteBuffer.wrap(payload), kind == 'b'));
            }
        } catch (IOException e) {
            if (closed) return;
            if (dataChannel != null) dataChannel.setState(DataChannel.State.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
            observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
        }
    }

    private void deliverFrame(ByteBuffer payload) {
        int width = payload.getInt();
        int height = payload.getInt();
        int[] argb = new int[width * height];
        payload.asIntBuffer().get(argb);
        synchronized (this) {
            framesReceived++;
            frameWidth = width;
            frameHeight = height;
        }
        VideoFrame frame = new VideoFrame(width, height, argb, 0, System.nanoTime());
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.getReceiver().track() instanceof VideoTrack) ((VideoTrack) transceiver.getReceiver().track()).deliver(frame);
        }
    }

    boolean sendData(DataChannel.Buffer buffer) {
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        try {
            write(buffer.binary ? 'b' : 't', bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized void write(char kind, byte[] payload) throws IOException {
        if (output == null) throw new IOException("not connected");
        output.writeByte(kind);
        output.writeInt(payload.length);
        output.write(payload);
        output.flush();
    }

    /**
     * The report comes back at once on the caller's thread with fixed ids, whereas WebRTC calls
     * back asynchronously.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        Map<String, RTCStats> stats = new HashMap<>();
        double now = System.currentTimeMillis() * 1000.0;
        synchronized (this) {
            Map<String, Object> peer = new HashMap<>();
            peer.put("dataChannelsOpened", dataChannel != null && dataChannel.state() == DataChannel.State.OPEN ? 1 : 0);
            stats.put("RTCPeerConnection", new RTCStats("peer-connection", "RTCPeerConnection", peer));
            Map<String, Object> video = new HashMap<>();
            video.put("kind", "video");
            video.put("framesReceived", framesReceived);
            video.put("frameWidth", frameWidth);
            video.put("frameHeight", frameHeight);
            stats.put("IT01V", new RTCStats("inbound-rtp", "IT01V", video));
        }
        callback.onStatsDelivered(new RTCStatsReport(now, stats));
    }

    /** Closes the link; no observer callback follows, as with the real library. */
    public void close() {
        Socket s;
        synchronized (this) {
            closed = true;
            s = socket;
            output = null;
        }
        if (dataChannel != null) dataChannel.setState(DataChannel.State.CLOSED);
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    /** Closes the link if it is still open; the stand-in holds nothing else to free. */
    public void dispose() {
        close();
    }
}
