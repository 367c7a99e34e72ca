/*
 * Frames come in through onFrame on the caller's thread. Each is turned into a Bitmap, stored
 * under the lock as the latest frame, and a redraw is asked of the UI thread. onDraw then scales
 * that single bitmap into the view. Only the newest frame is kept, so frames arriving faster than
 * draws are replaced unseen. The lock guards the frame, the listener and the counters that both
 * threads touch. init has to run before frames are accepted, and release stops them again.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * Shows the remote video track: each frame is drawn into the view, fitted or filled as the scaling
 * type says. Through [MyRendererEvents] it reports each change of frame size (the first frame
 * included), the first frame, and every few seconds the received and drawn frame rates with the
 * average time a frame took to draw. Frames that come before init or after release are dropped.
 */
class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), VideoSink {
    private val lock = Any()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var rendererEvents: MyRendererEvents? = null
    private var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
    private var frame: Bitmap? = null
    private var isFirstFrameRendered = false
    /**
     * These counters cover the current statistics window, and resetStatistics clears all four
     * together at each report.
     */
    private var framesReceived = 0
    private var framesRendered = 0
    private var renderTimeNs = 0L
    private var statisticsStartNs = 0L

    fun init(sharedContext: EglBase.Context?, rendererEvents: MyRendererEvents?) {
        synchronized(lock) {
            this.rendererEvents = rendererEvents
            // The old frame is cleared, so the first frame after init reports both a size change
            // and a first frame again.
            frame = null
            isFirstFrameRendered = false
            resetStatistics(System.nanoTime())
        }
    }

    fun release() {
        synchronized(lock) {
            rendererEvents = null
            frame = null
        }
        // Redrawing with no frame leaves the view blank, and postInvalidate may be called from any
        // thread.
        postInvalidate()
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType) {
        this.scalingType = scalingType
        postInvalidate()
    }

    /** The frames are drawn on the view's canvas: there is no surface whose size could be fixed. */
    fun setEnableHardwareScaler(enabled: Boolean) {
    }

    override fun onFrame(videoFrame: VideoFrame) {
        val width = videoFrame.rotatedWidth
        val height = videoFrame.rotatedHeight
        // The copy is built before the lock is taken, so it does not hold up onDraw. If no
        // listener is set, the bitmap is simply discarded.
        val bitmap = Bitmap.createBitmap(videoFrame.argb, width, height, Bitmap.Config.ARGB_8888)
        val events: MyRendererEvents
        val isSizeChanged: Boolean
        val isFirst: Boolean
        synchronized(lock) {
            // A missing listener means the view is not initialised or is released, so the frame is
            // dropped here and nothing is counted.
            events = rendererEvents ?: return
            // The size is compared with the previous bitmap. For example, 1280x720 after 1280x720
            // reports nothing.
            isSizeChanged = frame?.let { it.width != width || it.height != height } ?: true
            isFirst = !isFirstFrameRendered
            isFirstFrameRendered = true
            frame = bitmap
            framesReceived++
        }
        // Callbacks run outside the lock, so a slow listener cannot block onDraw.
        if (isSizeChanged) events.onFrameResolutionChanged(width, height, videoFrame.rotation)
        if (isFirst) events.onFirstFrameRendered()
        postInvalidate()
        logStatistics(events)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val start = System.nanoTime()
        // Only the reference is read under the lock, and the drawing happens outside it. Nothing
        // is drawn until a frame exists.
        val bitmap = synchronized(lock) { frame } ?: return
        // FIT takes the smaller ratio and every other type the larger. For a 1080x1920 view and a
        // 1280x720 frame, FIT gives 0.84375, drawn at 1080x607.5 with top 656.25. The other types
        // give 2.667, drawn at 3413x1920 with left -1167.
        val scale = if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        else maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val drawWidth = bitmap.width * scale
        val drawHeight = bitmap.height * scale
        val left = (width - drawWidth) / 2
        val top = (height - drawHeight) / 2
        // A null source rect draws the whole bitmap, and any part outside the view falls off the
        // canvas.
        canvas.drawBitmap(bitmap, null, RectF(left, top, left + drawWidth, top + drawHeight), paint)
        synchronized(lock) {
            framesRendered++
            renderTimeNs += System.nanoTime() - start
        }
    }

    /** Every 4 s: frames received and drawn per second, and the average draw time. */
    private fun logStatistics(events: MyRendererEvents) {
        val now = System.nanoTime()
        val received: Float
        val rendered: Float
        val averageRenderTime: String
        synchronized(lock) {
            val elapsedNs = now - statisticsStartNs
            // Returning inside synchronized releases the lock. This runs only from onFrame, so no
            // report comes while no frames arrive.
            if (elapsedNs < 4_000_000_000L) return
            // For example, 240 frames over 4.8 s give 50.0 per second.
            received = framesReceived * 1e9f / elapsedNs
            rendered = framesRendered * 1e9f / elapsedNs
            // For example, 120 draws totalling 360,000,000 ns give "3.00" ms.
            averageRenderTime = if (framesRendered == 0) "0" else String.format("%.2f", renderTimeNs / 1e6 / framesRendered)
            resetStatistics(now)
        }
        events.onFrameRenderedInfo(received, rendered, averageRenderTime)
    }

    private fun resetStatistics(now: Long) {
        statisticsStartNs = now
        framesReceived = 0
        framesRendered = 0
        renderTimeNs = 0
    }
}
