/*
 * Renderer callbacks: first frame shown, resolution or rotation change, and frame-rate statistics
 * with average render time.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

interface MyRendererEvents {
    fun onFirstFrameRendered()
    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    /** 帧渲染信息 */
    fun onFrameRenderedInfo(receivedFps: Float, renderFps: Float, averageRenderTime: String)
}
