// Stand-in for WebRTC's org.webrtc.EglBase (no served artifact has this fork's API, see README): the
// shared EGL context a renderer is initialised with. Frames here are plain pixels drawn on a canvas, so
// the context only stands for "this renderer belongs to that peer connection".
package org.webrtc;

public class EglBase {
    /** The EGL context handed to renderers. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    /**
     * Makes no EGL context, unlike WebRTC's EglBase.create.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
