/*
 * Decoder status callbacks for dropped frames, decode errors and decoded key frames.
 */
package com.dalmefen.cloudpc.connectmanager

interface OnVideoDecodeListener {
    fun onFrameDroped()
    fun onDecodeError()
    fun keyFrameDecoded()
}
