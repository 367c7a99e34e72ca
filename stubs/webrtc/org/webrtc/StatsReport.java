// Stand-in for WebRTC's org.webrtc.StatsReport (see README): the legacy stats the app's events interface
// names; the stand-in's peer connection reports its stats as an RTCStatsReport.
package org.webrtc;

/**
 * Empty here; WebRTC's has an id, a type and values.
 */
public class StatsReport {
}
