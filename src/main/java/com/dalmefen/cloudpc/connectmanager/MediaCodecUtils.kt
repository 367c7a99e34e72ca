/*
 * Prefix matching is case-sensitive. Before Android 10, "c2.android.avc.decoder" counts as
 * software, while any name outside the three prefixes counts as hardware.
 */
package com.dalmefen.cloudpc.connectmanager

import android.media.MediaCodecInfo
import android.os.Build

/**
 * The app's copy of WebRTC's codec helper: whether a codec runs in hardware. Before Android 10 the codec info cannot
 * tell, and the names of the platform's software codecs are ruled out.
 */
object MediaCodecUtils {
    private val SOFTWARE_PREFIXES = arrayOf("OMX.google.", "OMX.SEC.", "c2.android.")

    fun isHardwareAccelerated(info: MediaCodecInfo): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated
        }
        return SOFTWARE_PREFIXES.none { info.name.startsWith(it) }
    }
}
