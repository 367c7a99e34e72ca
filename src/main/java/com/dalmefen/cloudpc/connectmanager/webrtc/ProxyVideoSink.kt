/*
 * Forwards each video frame to a replaceable target, dropping frames while none is set; both
 * methods share one lock, so once setTarget returns the old target gets no more frames.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import org.webrtc.Logging
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

internal class ProxyVideoSink : VideoSink {
    private var target: VideoSink? = null
    val TAG = "ProxyVideoSink"

    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        if (target == null) {
            Logging.d(TAG, "Dropping frame in proxy because target is null.")
            return
        }
        target!!.onFrame(frame)
    }

    @Synchronized
    fun setTarget(target: VideoSink?) {
        this.target = target
    }
}
