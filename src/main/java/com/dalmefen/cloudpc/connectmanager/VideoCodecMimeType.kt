/*
 * mimeType() returns the MediaFormat constant fixed for each entry, for example "video/avc" for
 * H264.
 */
package com.dalmefen.cloudpc.connectmanager

import android.media.MediaFormat

/**
 * The app's copy of WebRTC's video codec types, with the MIME type MediaCodec knows each by.
 */
enum class VideoCodecMimeType(private val mime: String) {
    VP8(MediaFormat.MIMETYPE_VIDEO_VP8),
    VP9(MediaFormat.MIMETYPE_VIDEO_VP9),
    H264(MediaFormat.MIMETYPE_VIDEO_AVC);

    fun mimeType(): String {
        return mime
    }
}
