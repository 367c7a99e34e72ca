// Stand-in for WebRTC's org.webrtc.SessionDescription (see README): an SDP offer or answer.
package org.webrtc;

public class SessionDescription {
    public enum Type {
        /**
         * There is no PRANSWER or ROLLBACK, unlike WebRTC.
         */
        OFFER, ANSWER;

        /** The name used in signalling messages: "offer", "answer". */
        public String canonicalForm() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
