/*
 * Callback that receives a decoded frame's bytes with its width and height.
 */
package com.dalmefen.cloudpc.connectmanager

interface VideoDecoderListener {
    fun onVideoDecoded(byteArray: ByteArray, videoWidth: Int, videoHeight: Int)
}
