/*
 * A mutable holder for one timestamped set of connection stats. It covers round-trip time, video
 * and audio loss, frame counts and size, and decoder details. It also covers data-channel state,
 * local and remote addresses, network type, protocol and ICE types. Every field is nullable:
 * numbers default to zero and text to empty, and frame rate and size are held as strings.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc.stats

class StatsEntity(
    var timestamp: Long? = 0,
    var currentRoundTripTime: Float? = 0f,
    var videoMime: String? = "",
    var videoPackLostRate: Float? = 0f,
    var packetsReceived: Long? = 0,
    var packetLost: Long? = 0,
    var videoLostFrameRate: Float? = 0f,
    var framesReceived: Long? = 0,
    var framesDropped: Long? = 0,
    var frameRate: String? = "",
    var frameWidth: String? = "",
    var frameHeight: String? = "",
    var decodeTimePerFrame: Float? = 0f,
    var decoderImplementation: String? = "",
    var audioLostPackRate: Float? = 0f,
    var audioJitter: String? = "",
    var audioMime: String? = "",
    var isDataChannelOpened: String? = "",
    var loaclIp: String? = "",
    var remoteIp: String? = "",
    var netWorkType: String? = "",
    var protocol: String? = "",
    var iceType: String? = "",
    var remoteIceType: String? = ""
)
