// Stand-in for WebRTC's org.webrtc.MediaConstraints (see README): what an offer asks for. The stand-in's
// offer is made from the peer connection's transceivers and data channel, so no constraint is read.
package org.webrtc;

/**
 * No mandatory or optional lists here.
 */
public class MediaConstraints {
}
