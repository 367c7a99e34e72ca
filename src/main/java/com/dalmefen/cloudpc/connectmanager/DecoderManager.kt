/*
 * Owns the audio thread and the video decode bus for one session. setNewSurface creates each of
 * them only when it is missing, so repeated surface callbacks add nothing. surfaceDestory drops
 * only the video bus, while destory also closes audio. Packets that arrive while a part is missing
 * are dropped by the null-safe calls.
 */
package com.dalmefen.cloudpc.connectmanager

import android.view.Surface
import proto.Desktop

class DecoderManager {
    private var audioDecoderThread: AudioDecodThread? = null
    private var vpxDecodBus: DecodeTaskBus? = null

    fun setNewSurface(
            surface: Surface,
            videoDecoderListener: VideoDecoderListener
    ){
        if (vpxDecodBus==null){
            vpxDecodBus = DecodeTaskBus(videoDecoderListener)
        }
        if (audioDecoderThread ==null){
            audioDecoderThread = AudioDecodThread()
            audioDecoderThread!!.start()
        }
    }

    /**
     * After this, video packets are ignored until setNewSurface builds a new bus.
     */
    fun surfaceDestory() {
        vpxDecodBus?.stop()
        vpxDecodBus = null
    }

    fun pause(){
        audioDecoderThread?.pauseAudio()
    }

    fun resume(){
        audioDecoderThread?.resumeAudio()
    }

    fun destory(){
        vpxDecodBus?.stop()
        vpxDecodBus =null
        audioDecoderThread?.close()
        audioDecoderThread = null
    }

    fun decodeAudioPacket(audioPacket: Desktop.AudioPacket){
        audioDecoderThread?.decodeAudioPacket(audioPacket)
    }

    fun decodeVideoPacket(videoPacket: Desktop.VideoPacket){
        vpxDecodBus?.addVideoPacket(videoPacket)
    }
}
