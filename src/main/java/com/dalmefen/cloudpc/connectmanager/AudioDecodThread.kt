/*
 * Decodes streamed Opus audio packets on a dedicated thread and plays the resulting 16-bit PCM
 * through an AudioTrack. A producer calls decodeAudioPacket, which builds the decoder and track
 * when none exists or when the packet's encoding changes, then puts each data chunk on a blocking
 * queue. run loops while isRunning is true, feeding queued chunks into the decoder's input buffers
 * and writing each decoded output buffer to the track. The decoder and audioTrack fields are read
 * by both the producer's thread and run. close ends the loop, and pauseAudio and resumeAudio pause
 * and restart the current track.
 */
package com.dalmefen.cloudpc.connectmanager

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import com.dalmefen.cloudpc.utils.LogUtil
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import proto.Desktop

/**
 * decodeAudioPacket only sets up the codec and enqueues data; nothing is decoded or played unless
 * the thread has been started.
 */
class AudioDecodThread:Thread(){
    private val TAG = "Xry_Socket_Audio"
    private var decoder: MediaCodec? = null
    private var audioTrack: AudioTrack? = null
    private var inputBuffers: Array<ByteBuffer>? = null
    /**
     * Unbounded, so put never blocks the producer; take in run waits until a chunk arrives.
     */
    private var audioQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Starts as Opus and is compared by identity with each packet's encoding to decide whether to
     * rebuild.
     */
    private var curEncoding = Desktop.AudioEncoding.AUDIO_ENCODING_OPUS
    /**
     * Read at the top of every loop iteration and set to false only by close.
     */
    private var isRunning = true
    /**
     * Builds an Opus MediaFormat with the given sample rate, channel count and bit rate, plus the
     * three codec-specific buffers csd-0 to csd-2 that the decoder reads when it is configured.
     */
    private fun makeAACCodecSpecificData(
        sampleRate: Int,
        channelCount: Int,
        bitRate: Int
    ): MediaFormat {
        val format: MediaFormat = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_OPUS,
            sampleRate,
            channelCount
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        // opus专用的头文件，没有这个头文件播放器识别不了
        format.setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(79,112,117,115,72,101,97, 100,1,2,0,0,-128,-69,0,0, 0, 0, 0)))
        format.setByteBuffer("csd-1", ByteBuffer.wrap(byteArrayOf(0,0,0,0,0,0,0,0)))
        format.setByteBuffer("csd-2", ByteBuffer.wrap(byteArrayOf(0,0,0,0,0,0,0,0)))

        return format
    }
    @Throws(IOException::class, InterruptedException::class)
    fun decodeAudioPacket(audioPacket: Desktop.AudioPacket) {
        // The decoder and track are rebuilt on first use or when the encoding changes; the old
        // ones are released first.
        if (decoder == null || curEncoding !== audioPacket.encoding) {
            audioTrack?.stop()
            audioTrack?.release()
            decoder?.stop()
            decoder?.release()
            curEncoding = audioPacket.encoding
            LogUtil.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
            LogUtil.i(TAG, "audioPacket:$audioPacket")
            LogUtil.i(TAG, "sampleRate:${audioPacket.samplingRateValue}")
            LogUtil.i(TAG, "channelCount:${audioPacket.channelsValue}")
            // Every rate in this block is samplingRateValue times two, so a samplingRateValue of
            // 24000 gives a 48000 Hz track and decoder; channelsValue is passed unchanged as the
            // channel setting.
            val minAudioBufSize = AudioTrack.getMinBufferSize(
                audioPacket.samplingRateValue * 2,
                audioPacket.channelsValue,
                AudioFormat.ENCODING_PCM_16BIT
            )
            // From API 23 the builder form is used with media usage and music content type; older
            // versions use the stream-type constructor with the same rate, channels, encoding and
            // buffer size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioTrack = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(audioPacket.samplingRateValue * 2)
                            .setChannelMask(audioPacket.channelsValue)
                            .build()
                    )
                    .setBufferSizeInBytes(minAudioBufSize)
                    .build()
            } else {
                audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC, audioPacket.samplingRateValue * 2,
                    audioPacket.channelsValue, AudioFormat.ENCODING_PCM_16BIT, minAudioBufSize,
                    AudioTrack.MODE_STREAM
                )
            }
            // Playback starts at once and stays silent until run writes decoded PCM to the track.
            audioTrack?.play()
            val format: MediaFormat = makeAACCodecSpecificData(
                audioPacket.samplingRateValue * 2,
                audioPacket.channelsValue,
                96000
            )
            // Assigning decoder here is what ends run's 100 ms waiting, since run reads the field
            // again on every iteration.
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS)
            decoder?.configure(format, null, null, 0)
            decoder?.start()
            LogUtil.i(TAG, "audioDecoder start")
        }
        // Fetched only once; the run loop takes input buffers from its own decoder directly.
        if (inputBuffers == null) {
            inputBuffers = decoder?.inputBuffers
        }
        // Each chunk is queued as its own byte array and becomes one decoder input in run; a
        // packet with no data only triggers the setup above.
        for (data in audioPacket.dataList) {
            audioQueue.put(data.toByteArray())
        }
    }

    override fun run() {
        super.run()
        val info: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
        while (isRunning) {
            // Read once so that the whole input step uses the same decoder instance.
            val dec: MediaCodec? = decoder
            if (dec == null) {
                // 解码器尚未创建，稍后再试
                Thread.sleep(100)
                continue
            }
            // Exceptions in either step are logged and the loop goes on, so one failed buffer does
            // not end the thread.
            try {
                val inIndex = dec.dequeueInputBuffer(1000)
                if (inIndex >= 0) {
                    val sendData = audioQueue.take()
                    val buffer = dec.getInputBuffer(inIndex)!!
                    buffer.put(sendData,0,sendData.size)
                    // An empty chunk is queued with the end-of-stream flag instead of as normal
                    // data.
                    if (sendData.isNotEmpty()) {
                        dec.queueInputBuffer(
                            inIndex,
                            0,
                            sendData.size,
                            0,
                            0
                        )
                    } else {
                        dec.queueInputBuffer(
                            inIndex,
                            0,
                            sendData.size,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
            try {
                // Output is polled with a 1000 µs (1 ms) timeout in every iteration, whether or
                // not input was queued in the same pass.
                val outIndex = decoder!!.dequeueOutputBuffer(info, 1000)
                if (outIndex >= 0) {
                    val buffer: ByteBuffer = decoder!!.getOutputBuffer(outIndex)!!
                    // info.size is the number of decoded bytes; they are copied out before
                    // releaseOutputBuffer hands the buffer back to the codec.
                    val bytes = ByteArray(info.size)
                    buffer[bytes]
                    buffer.clear()
                    if (audioTrack != null) {
                        audioTrack?.write(bytes, 0, bytes.size)
                    }
                    decoder!!.releaseOutputBuffer(outIndex, false)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
        try {
            // The decoder and track are released on this thread once the loop ends.
            decoder?.stop()
            decoder?.release()
            audioTrack?.stop()
            audioTrack?.release()
            audioTrack = null
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
        LogUtil.i(TAG, "exit run")
    }

    /**
     * Clearing the flag ends the loop at its next check; run then releases the decoder and track.
     */
    fun close() {
        isRunning = false
    }

    /**
     * Both calls act on whichever track exists at the moment and do nothing before the first
     * packet has built one.
     */
    fun pauseAudio() {
        LogUtil.i(TAG, "pauseAudio")
        audioTrack?.pause()
    }

    fun resumeAudio() {
        LogUtil.i(TAG, "resumeAudio")
        audioTrack?.play()
    }
}
