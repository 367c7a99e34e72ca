/*
 * Decodes a stream of VideoPacket messages onto a Surface with MediaCodec, with the work split
 * between the caller's thread and this thread's run loop. decodeVideoPacket runs on the caller's
 * thread. When a packet carries a format that changes the encoding or size, it creates or replaces
 * the decoder, and it then queues every packet's payload through realDecodFrame. run polls output
 * buffers, paces them and renders them to the surface, but only once a key frame has been queued.
 * Both sides share decoder, inputBuffers and the flags. close ends the loop. onSurfaceDestory
 * drops the decoder until renewSurface is called and a later format packet builds a new one.
 */
package com.dalmefen.cloudpc.connectmanager

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Surface

import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil

import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque

import proto.Desktop
import proto.Desktop.VideoEncoding.VIDEO_ENCODING_H264
import proto.Desktop.VideoEncoding.VIDEO_ENCODING_VP8
import proto.Desktop.VideoEncoding.VIDEO_ENCODING_VP9
import proto.Desktop.VideoPacket

/**
 * Callbacks on listener report dropped frames, the first output format and decode errors; the
 * surface is read only when a decoder is configured.
 */
class VideoDecodeThread(var surface: Surface, var listener: OnVideoDecodeListener? = null): Thread() {
    private val TAG = "Xry_Socket_Video"

    private var decoder: MediaCodec? = null
    private var inputBuffers: Array<ByteBuffer>? = null

    private var isStop = false
    private var isSurfaceDestoryed = false

    private var blockingDeque: LinkedBlockingDeque<VideoPacket> = LinkedBlockingDeque()

    /**
     * Starting encoding: VP9 when PubParam.codePattern is 4, otherwise VP8. Because decoder starts
     * null, the first format packet builds a decoder whatever this value is.
     */
    private var curEncoding: Desktop.VideoEncoding = if (PubParam.codePattern == 4) Desktop.VideoEncoding.VIDEO_ENCODING_VP9
    else VIDEO_ENCODING_VP8
    /**
     * Size of the current decoder, compared with each format packet's videoRect to decide whether
     * the decoder must be rebuilt.
     */
    private var curVideoWidth: Int = 1920
    private var curVideoHeight: Int = 1080

    /**
     * Set once the first key frame is queued and never cleared in this class; run does no output
     * polling until then.
     */
    private var isKeyFamedecoded = false
    /**
     * True until a key frame arrives, and set again after each drop notification, so onFrameDroped
     * fires at most once per wait for a key frame.
     */
    private var isWaitKeyFrame = true

    private var lastDropTime = System.currentTimeMillis()

    /**
     * Fires onFinish 1 s after start. run starts it on an output-buffers change and cancels it
     * when the output format arrives, so a format that lags by more than 1 s is reported as a
     * dropped frame.
     */
    private val formatTimer = object : CountDownTimer(1000, 3000) {
        override fun onFinish() {
            listener?.onFrameDroped()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    /**
     * Packets are ignored entirely while the surface is destroyed.
     */
    fun decodeVideoPacket(videoPacket: VideoPacket) {
        if (isSurfaceDestoryed)
            return
        //有format，则说明为关键帧
        var isKeyFrame = videoPacket.hasFormat()
        //新增关键帧会分辨率变化或者编码格式变化  需要重走decode
        if (videoPacket.hasFormat() && (decoder == null || curEncoding != videoPacket.encoding
                    || videoPacket.format.videoRect.width != curVideoWidth
                    || videoPacket.format.videoRect.height != curVideoHeight)) {
            // Clears the stop flag so that drop notifications in realDecodFrame are allowed again.
            isStop = false
            try {
                val encoding = videoPacket.encoding
                var videoSize: Desktop.Rect? = null
                var screenSize: Desktop.Size? = null
                if (videoPacket.hasFormat()) {
                    val format = videoPacket.format
                    videoSize = format.videoRect

                    // A bad size returns before realDecodFrame, so this packet is not decoded at
                    // all.
                    if (videoSize.width <= 0 || videoSize.height <= 0) {
                        LogUtil.i(TAG, "Wrong video frame size: ${videoSize.width}x${videoSize.height}")
                        return
                    }
                    // builder holds the screen size if present, else the video size; it is only
                    // logged, and the decoder is always sized from videoRect.
                    val builder = Desktop.Rect.newBuilder()
                    builder.width = videoSize.width
                    builder.height = videoSize.height

                    if (format.hasScreenSize()) {
                        screenSize = format.screenSize
                        if (screenSize.width <= 0 || screenSize.height <= 0) {
                            LogUtil.i(TAG, "Wrong screen size: ${screenSize.width}x${screenSize.height}")
                            return
                        }
                        builder.width = screenSize.width
                        builder.height = screenSize.height
                    }
                    val videoCapturer = format.capturerType
                    LogUtil.i(TAG, "New video size: ${videoSize.width}x${videoSize.height}")
                    LogUtil.i(TAG, "New screen size: ${builder.width}x${builder.height}")
                    LogUtil.i(TAG, "New video capturer: $videoCapturer")
                    // The tracked values are updated before the codec is created. If no mime type
                    // matches, decoder stays null, so the next format packet still enters this
                    // branch.
                    if (decoder == null || curEncoding != encoding
                        || videoSize.width != curVideoWidth || videoSize.height != curVideoHeight) {
                        curEncoding = encoding
                        curVideoWidth = videoSize.width
                        curVideoHeight = videoSize.height
                        val encoding = videoPacket.encoding
                        // Encodings other than H264, VP8 and VP9 map to null, leaving no decoder;
                        // realDecodFrame then treats each packet as a drop.
                        val mimeType = getMimeType(encoding)
                        if (mimeType != null) {
                            // Any previous decoder is released here before the new one
                            // replaces it.
                            decoder?.release()
                            decoder = MediaCodec.createDecoderByType(mimeType.mimeType())
                            // 设置低延时解码
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Low-latency mode is requested only on API 30 and above, before
                                // configure.
                                val params = Bundle()
                                params.putInt(MediaCodec.PARAMETER_KEY_LOW_LATENCY, 1)
                                decoder?.setParameters(params)
                            }
                            try {
                                // For example, a 1280x720 videoRect gives a 1280x720 format of the
                                // codec's mime type, rendered to the current surface field.
                                val format = MediaFormat.createVideoFormat(mimeType.mimeType(), videoSize.width, videoSize.height)
                                LogUtil.d(TAG, "format : $format")
                                decoder?.configure(format, surface, null, 0)
                            } catch (e: IllegalStateException) {
                                // A failed configure is only logged; start is still called and any
                                // exception it throws lands in the outer catch.
                                LogUtil.i(TAG, "codec ${mimeType.name} failed configuration. $e")
                            }
                            decoder?.start()
                            try {
                                // The input buffer array is fetched once per new decoder; run
                                // waits until it is non-null.
                                @Suppress("DEPRECATION")
                                inputBuffers = decoder?.inputBuffers
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }
                            LogUtil.i(TAG, "videodecoder start")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.i(TAG, "create decoder error")
            }
        }
        // Every packet reaches the decoder, including non-key frames that arrive before any
        // decoder exists.
        realDecodFrame(videoPacket, isKeyFrame)
    }

    private fun realDecodFrame(videoPacket: VideoPacket, isKeyFrame: Boolean) {
        if (isKeyFrame) {
            LogUtil.i(TAG, "receive keyframe")
            isWaitKeyFrame = false
        }

        try {
            val bs = videoPacket.data.toByteArray()
            // Waits up to 1000 µs for a free input buffer; a negative result or a null decoder
            // yields null.
            val  index = decoder?.dequeueInputBuffer(1000)?.takeIf { it >= 0 }
            index?.let {
                inputBuffers!![it].put(bs, 0, bs.size)
                // Presentation time is always 0. An empty payload is queued as end of stream,
                // which makes run leave its loop.
                if (bs.isNotEmpty()) decoder?.queueInputBuffer(it, 0, bs.size, 0, if (isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                else {
                    decoder?.queueInputBuffer(it, 0, bs.size, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    LogUtil.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM")
                }
                // The first queued key frame opens the output loop in run.
                if (isKeyFrame && !isKeyFamedecoded) {
                    isKeyFamedecoded = true
                }
            }
            if (index == null) {
                LogUtil.i(TAG, "丢帧 index null isWaitKeyFrame:$isWaitKeyFrame")
                // Example: a drop at t=1000 ms with lastDropTime=700 notifies, sets lastDropTime
                // to 1000 and waits for a key frame; later drops stay silent until one arrives.
                if (!isWaitKeyFrame && !isStop && System.currentTimeMillis() - lastDropTime > 200) {
                    lastDropTime = System.currentTimeMillis()
                    isWaitKeyFrame = true
                    listener?.onFrameDroped()
                }
            }
        } catch (e: Exception) {
            // Exceptions while queuing follow the same throttled drop rule as a missing input
            // buffer.
            if (!isWaitKeyFrame && !isStop && System.currentTimeMillis() - lastDropTime > 200) {
                lastDropTime = System.currentTimeMillis()
                isWaitKeyFrame = true
                listener?.onFrameDroped()
            }
            LogUtil.i(TAG, "丢帧 ${e.message}")
            if (videoPacket.hasFormat())
                LogUtil.e(TAG, "I Frame decode error ${e.message}", e)
            else
                LogUtil.e(TAG, e.message, e)
        }
    }

    override fun run() {
        val info = MediaCodec.BufferInfo()
        var firstTime: Long = 0
        var firstFlag = false
        while (!isStop) {
            // With no decoder the loop sleeps 1 s per pass, so output can start up to 1 s after a
            // decoder is built.
            if (decoder == null || inputBuffers == null) {
                Thread.sleep(1000)
                continue
            }

            if (inputBuffers == null) {
                try {
                    @Suppress("DEPRECATION")
                    inputBuffers = decoder?.inputBuffers
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }

            if (isKeyFamedecoded) {
                try {
                    // Output is polled with a 1000 µs timeout.
                    val index = decoder?.dequeueOutputBuffer(info, 1000)
                    when (index) {
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                            LogUtil.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED")
                            decoder?.outputBuffers
                            formatTimer.start()
                        }
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            LogUtil.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED format : " + decoder?.outputFormat)
                            formatTimer.cancel()
                            // The listener learns here that the decoder has produced its first
                            // output format.
                            listener?.keyFrameDecoded()
                        }
                        MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        }
                        else -> {
                            // firstTime anchors the wall clock at the first output buffer.
                            // sleepTime is pts in ms minus the elapsed time; with every input
                            // queued at pts 0, pts 0 after 50 ms gives -50, so the buffer renders
                            // at once.
                            if (!firstFlag) {
                                firstTime = System.currentTimeMillis()
                                firstFlag = true
                            }
                            try {
                                val sleepTime = info.presentationTimeUs / 1000 - (System.currentTimeMillis() - firstTime)
                                if (sleepTime > 0)
                                    Thread.sleep(sleepTime)
                            } catch (e: InterruptedException) {
                                LogUtil.e(TAG, e.message, e)
                            }
                            // Passing true renders the buffer to the configured surface.
                            decoder?.releaseOutputBuffer(index!!, true)
                        }
                    }

                    // End of stream, which comes from an empty input packet, ends the loop; the
                    // codec is then stopped and released below.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        LogUtil.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM")
                        break
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                    // Each failing pass reports onDecodeError and the loop keeps running.
                    listener?.onDecodeError()
                }
            }
        }
        try {
            decoder?.stop()
            decoder?.release()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
        LogUtil.i(TAG, "exit run")
    }

    /**
     * run notices the flag at its next check, which can be after a pending 1 s sleep.
     */
    fun close() {
        this.blockingDeque.clear()
        isStop = true
    }

    /**
     * Returns the first non-encoder codec that passes isSupportedCodec, or null below KitKat or
     * when none qualifies.
     */
    private fun findCodecForType(type: VideoCodecMimeType): MediaCodecInfo? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null
        }
        val numCodecs = MediaCodecList.getCodecCount()
        for (codecIndex in 0 until numCodecs) {
            var info: MediaCodecInfo? = null
            try {
                info = MediaCodecList.getCodecInfoAt(codecIndex)
            } catch (e: IllegalArgumentException) {
                LogUtil.e(TAG, "Cannot retrieve decoder codec info", e)
            }
            // Entries whose info cannot be read are skipped.
            if (info == null || info!!.isEncoder) {
                continue
            }
            if (isSupportedCodec(info, type)) {
                return info
            }
        }
        return null // No support for this codec type.
    }

    /**
     * A codec qualifies only if it lists the mime type, MediaCodecUtils.isHardwareAccelerated
     * accepts it, and it offers at least one of the listed color formats.
     */
    private fun isSupportedCodec(info: MediaCodecInfo, type: VideoCodecMimeType): Boolean {
        if (!codecSupportsType(info, type)) {
            return false
        }
        // Check for a supported color format.
        val isHardwareSupported = MediaCodecUtils.isHardwareAccelerated(info)
        if (!isHardwareSupported) {
            return false
        }
        // Standard YUV420 formats followed by vendor-specific ones
        val colorFormats = intArrayOf(
                CodecCapabilities.COLOR_FormatYUV420Planar,
                CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                2141391872,
                2141391873,
                2141391874,
                2141391875,
                2141391876)
        return null != selectColorFormat(colorFormats, info.getCapabilitiesForType(type.mimeType()))
    }

    private fun selectColorFormat(supportedColorFormats: IntArray, capabilities: CodecCapabilities): Int? {
        // The outer loop walks the preferred list, so earlier entries win: a codec offering both
        // semi-planar and planar YUV420 yields planar.
        for (supportedColorFormat in supportedColorFormats) {
            for (codecColorFormat in capabilities.colorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return codecColorFormat
                }
            }
        }
        return null // No supported color format.
    }

    private fun codecSupportsType(info: MediaCodecInfo, type: VideoCodecMimeType): Boolean {
        for (mimeType in info.supportedTypes) {
            if (type.mimeType() == mimeType) {
                return true
            }
        }
        return false
    }

    /**
     * Maps the protocol encoding to a decoder mime type; any other value gives null.
     */
    private fun getMimeType(encodeType: Desktop.VideoEncoding): VideoCodecMimeType? {
        return when(encodeType) {
            VIDEO_ENCODING_H264 -> VideoCodecMimeType.H264
            VIDEO_ENCODING_VP8 -> VideoCodecMimeType.VP8
            VIDEO_ENCODING_VP9 -> VideoCodecMimeType.VP9
            else -> {
                null
            }
        }
    }

    /**
     * The new surface takes effect only when the next decoder is configured.
     */
    fun renewSurface(newSurface: Surface) {
        LogUtil.i(TAG, "renewSurface")
        surface = newSurface
        isSurfaceDestoryed = false
    }

    /**
     * After release the run loop sees a null decoder and idles. Packets are ignored until
     * renewSurface, and then the next format packet rebuilds the decoder.
     */
    fun onSurfaceDestory() {
        LogUtil.i(TAG, "onSurfaceDestory")
        blockingDeque.clear()
        inputBuffers = null
        decoder?.release()
        decoder = null
        isSurfaceDestoryed = true
    }
}
