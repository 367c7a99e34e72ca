// Stand-in for aTalk's libvpx binding org.atalk.impl.neomedia.codec.video.VPX (used by connectmanager/DecodeRunnable.kt),
// which no registry serves. It decodes no VP8/VP9: a packet is the plain format of the host stand-in
// (stubs/servers/standin/Host.kt), 3 bytes R, G, B, a whole frame in that colour. A decoded frame is the handle
// 0x1_00RRGGBB, which native-lib's decodeImg (stubs/native-lib) turns into pixels. Only the members the app calls.
package org.atalk.impl.neomedia.codec.video;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VPX {
    private static final int ERROR = 1;
    private static final int CORRUPT_FRAME = 7;
    private static final int INVALID_PARAM = 8;

    /** By context: the decoder interface (-1 before init) and the last decoded frame (0: none). */
    private static final Map<Long, long[]> contexts = new ConcurrentHashMap<>();
    private static final AtomicLong lastContext = new AtomicLong();

    public static long codec_ctx_malloc() {
        long context = lastContext.incrementAndGet();
        contexts.put(context, new long[] {-1, 0});
        return context;
    }

    /** iface 0 is the VP8 decoder, 2 the VP9 decoder. */
    public static int codec_dec_init(long context, int iface, long cfg, long flags) {
        // cfg and flags are ignored, whereas the library hands them to libvpx's decoder init.
        long[] decoder = contexts.get(context);
        if (decoder == null || (iface != 0 && iface != 2)) return INVALID_PARAM;
        decoder[0] = iface;
        return 0;
    }

    public static int codec_decode(long context, byte[] buf, int offset, int size, long userPriv, long deadline) {
        // userPriv and deadline are ignored, whereas libvpx's decode takes them. No VP8 or VP9
        // data is parsed.
        long[] decoder = contexts.get(context);
        if (decoder == null || decoder[0] < 0) return ERROR;
        if (size != 3) return CORRUPT_FRAME;
        decoder[1] = 1L << 32 | (buf[offset] & 0xFF) << 16 | (buf[offset + 1] & 0xFF) << 8 | buf[offset + 2] & 0xFF;
        return 0;
    }

    /** The frame of the last decode, once per iteration (iter[0] starts at 0); 0 when there is none. */
    public static long codec_get_frame(long context, long[] iter) {
        long[] decoder = contexts.get(context);
        if (decoder == null || decoder[1] == 0 || iter[0] != 0) return 0;
        iter[0] = 1;
        return decoder[1];
    }

    public static int codec_destroy(long context) {
        return contexts.remove(context) == null ? ERROR : 0;
    }

    public static void free(long ptr) {
        contexts.remove(ptr);
    }

    public static String codec_err_to_string(int err) {
        switch (err) {
            case 0: return "Success";
            case CORRUPT_FRAME: return "Corrupt frame (not a stand-in packet of 3 bytes R, G, B)";
            case INVALID_PARAM: return "Invalid parameter";
            default: return "Error " + err;
        }
    }
}
