// Stand-in for WebRTC's org.webrtc.Logging (see README): its debug log goes to the Android log.
package org.webrtc;

public class Logging {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
