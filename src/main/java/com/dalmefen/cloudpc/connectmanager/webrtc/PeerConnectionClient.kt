/*
 * Nullable fields hold the factory, the connection, the data channel and the offer in progress;
 * the create calls fill them and close clears them. The offer is created, reordered by
 * preferCodec, set locally, then passed to onLocalDescription. One SdpObserver serves both the
 * offer and the far end's answer, and pendingLocalSdp tells them apart.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.content.Context
import com.dalmefen.cloudpc.utils.LogUtil
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * The phone's side of a WebRTC session: one peer connection that receives the cloud PC's screen (and
 * sound) and carries the input over a data channel. WebrtcConnectManager drives it in this order:
 * factory, connection, offer, then the far end's answer and candidates; what happens comes back
 * through [PeerConnectionEvents], the data channel's messages to the given observer. The frames go
 * to the remote sinks as they come (the renderer was initialised with the EGL context), so the
 * context and the EGL base are not needed here.
 */
class PeerConnectionClient(
    appContext: Context,
    eglBase: EglBase,
    private val peerConnectionParameters: PeerConnectionParameters,
    private val events: PeerConnectionEvents,
    private val dataChannelObserver: DataChannel.Observer
) {
    private val TAG = "PeerConnectionClient"

    class DataChannelParameters(
        val ordered: Boolean, val maxRetransmitTimeMs: Int, val maxRetransmits: Int,
        val protocol: String, val negotiated: Boolean, val id: Int
    )

    /**
     * The session's settings as WebrtcConnectManager gives them. Only the video codec (put first in
     * the offer) and the data channel shape this receive-only client; the others describe capture and
     * audio processing, which it has none of.
     */
    class PeerConnectionParameters(
        videoCallEnabled: Boolean, tracing: Boolean, videoWidth: Int, videoHeight: Int, videoFps: Int,
        videoStartBitrate: Int, val videoCodec: String, videoCodecHwAcceleration: Boolean, videoFlexfecEnabled: Boolean,
        audioStartBitrate: Int, audioCodec: String, useCamera2: Boolean, captureToTexture: Boolean,
        useScreencapture: Boolean, aecDump: Boolean, displayHud: Boolean, enableLevelControl: Boolean,
        enableLtrp: Boolean, disableWebRtcAGCAndHPF: Boolean, enableRtcEventLog: Boolean,
        val dataChannelParameters: DataChannelParameters?
    )

    interface PeerConnectionEvents {
        /** The local offer is ready to be sent to the far end. */
        fun onLocalDescription(sdp: SessionDescription)

        fun onIceCandidate(candidate: IceCandidate?)

        fun onIceCandidatesRemoved(candidates: Array<IceCandidate>)

        /**
         * ICE and peer connection states are forwarded separately, so a listener hears
         * onIceConnected and onConnected as two events.
         */
        fun onIceConnected()

        fun onIceDisconnected()

        fun onConnected()

        /**
         * Only the DISCONNECTED peer state arrives here; a FAILED ICE state comes through
         * onPeerConnectionError instead.
         */
        fun onDisconnected()

        fun onPeerConnectionClosed()

        fun onPeerConnectionStatsReady(reports: Array<StatsReport>?)

        fun onPeerConnectionError(description: String)
    }

    /**
     * Both stay null until their create call and again after close. Every method reaches them
     * through safe calls, so a call made out of order does nothing.
     */
    private var factory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    /**
     * Callers read this to send input. It is null when no DataChannelParameters were given, before
     * createPeerConnection and after close.
     */
    var dataChannel: DataChannel? = null
        private set
    private var enableAudio = true
    /** The offer being set locally; it is sent once it is set. */
    private var pendingLocalSdp: SessionDescription? = null

    /** Whether the desktop's sound is received; read when the peer connection is created. */
    fun setAudioEnabled(enable: Boolean) {
        enableAudio = enable
    }

    /**
     * Must run before createPeerConnection, which creates nothing while the factory is null.
     */
    fun createPeerConnectionFactory(options: PeerConnectionFactory.Options) {
        factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory()
    }

    fun createPeerConnection(remoteSinks: List<VideoSink>, iceServers: List<PeerConnection.IceServer>) {
        // If the factory is missing or returns no connection, the method returns and no
        // transceiver or channel is made.
        val pc = factory?.createPeerConnection(PeerConnection.RTCConfiguration(iceServers), pcObserver) ?: return
        peerConnection = pc
        // The receiver's track exists as soon as the transceiver does, so the sinks are attached
        // before any media arrives. The cast holds because the transceiver is of video type.
        val videoTrack = pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO).receiver.track() as VideoTrack
        remoteSinks.forEach { videoTrack.addSink(it) }
        if (enableAudio) pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO)
        peerConnectionParameters.dataChannelParameters?.let { p ->
            dataChannel = pc.createDataChannel("input", DataChannel.Init().apply {
                ordered = p.ordered
                maxRetransmitTimeMs = p.maxRetransmitTimeMs
                maxRetransmits = p.maxRetransmits
                protocol = p.protocol
                negotiated = p.negotiated
                id = p.id
            })
            dataChannel?.registerObserver(dataChannelObserver)
        }
    }

    fun createOffer() {
        // The constraints are empty; what is offered follows from the transceivers and the channel
        // added above. The offer arrives in sdpObserver.onCreateSuccess.
        peerConnection?.createOffer(sdpObserver, MediaConstraints())
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        // Shares sdpObserver with the offer: setting the answer calls onSetSuccess, which finds
        // pendingLocalSdp null and sends nothing.
        peerConnection?.setRemoteDescription(sdpObserver, sdp)
    }

    fun addRemoteIceCandidate(candidate: IceCandidate?) {
        candidate?.let { peerConnection?.addIceCandidate(it) }
    }

    fun getStats(callback: RTCStatsCollectorCallback) {
        peerConnection?.getStats(callback)
    }

    fun close() {
        LogUtil.i(TAG, "close")
        // The observer is unregistered before dispose so that no callback reaches a disposed
        // channel. The connection is closed before it is disposed, and the factory that made it
        // goes last; onPeerConnectionClosed is reported even when nothing was created.
        dataChannel?.unregisterObserver()
        dataChannel?.dispose()
        dataChannel = null
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        factory?.dispose()
        factory = null
        events.onPeerConnectionClosed()
    }

    private val sdpObserver = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {
            // The codec is reordered before the offer is set, so the description set locally and
            // the one sent are the same text.
            val offer = SessionDescription(sdp.type, preferCodec(sdp.description, peerConnectionParameters.videoCodec))
            // Stored before setLocalDescription so that the onSetSuccess it triggers can find the
            // offer. Clearing it there sends the offer once.
            pendingLocalSdp = offer
            peerConnection?.setLocalDescription(this, offer)
        }

        override fun onSetSuccess() {
            // Setting the far end's answer needs nothing more; a local offer that is set goes out.
            val sdp = pendingLocalSdp ?: return
            pendingLocalSdp = null
            events.onLocalDescription(sdp)
        }

        override fun onCreateFailure(error: String) = events.onPeerConnectionError("createSDP error: $error")

        override fun onSetFailure(error: String) = events.onPeerConnectionError("setSDP error: $error")
    }

    private val pcObserver = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) = events.onIceCandidate(candidate)

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            LogUtil.i(TAG, "IceConnectionState: $state")
            when (state) {
                PeerConnection.IceConnectionState.CONNECTED -> events.onIceConnected()
                PeerConnection.IceConnectionState.DISCONNECTED -> events.onIceDisconnected()
                // An ICE failure is reported as an error, not as a disconnect; other states, such
                // as CHECKING or CLOSED, are only logged.
                PeerConnection.IceConnectionState.FAILED -> events.onPeerConnectionError("ICE connection failed.")
                else -> {}
            }
        }

        override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
            LogUtil.i(TAG, "PeerConnectionState: $state")
            when (state) {
                PeerConnection.PeerConnectionState.CONNECTED -> events.onConnected()
                PeerConnection.PeerConnectionState.DISCONNECTED -> events.onDisconnected()
                else -> {}
            }
        }
    }
}

/**
 * Puts the payload types of [codec] (e.g. "H265") first on the offer's video line, so the far end,
 * which answers with the first codec it supports, picks it. An SDP without that codec stays as it is.
 */
internal fun preferCodec(sdp: String, codec: String): String {
    // Example: given "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" and "a=rtpmap:98 H264/90000", codec
    // "h264" turns the line into "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97".
    val lines = sdp.split("\r\n").toMutableList()
    val videoLine = lines.indexOfFirst { it.startsWith("m=video ") }
    if (videoLine < 0) return sdp
    // Group 2 is the codec name up to the first slash, compared without regard to case. The rtpmap
    // lines of every section are read, and below they are narrowed to the payloads on the video
    // line.
    val types = lines.mapNotNull { Regex("^a=rtpmap:(\\d+) ([^/]+)/").find(it)?.groupValues }
        .filter { it[2].equals(codec, ignoreCase = true) }.map { it[1] }
    if (types.isEmpty()) return sdp
    val parts = lines[videoLine].split(" ")
    val header = parts.take(3)
    val payloads = parts.drop(3)
    // The first three fields (m=video, port, protocol) stay in place. Matching types keep their
    // rtpmap order, and the remaining payloads follow in their original order.
    lines[videoLine] = (header + types.filter { it in payloads } + payloads.filter { it !in types }).joinToString(" ")
    // An SDP that ends in CRLF splits into a final empty element, so joining puts the trailing
    // CRLF back.
    return lines.joinToString("\r\n")
}
