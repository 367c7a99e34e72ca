/*
 * The camera is opened once the activity is resumed and its preview surface exists, and it is
 * released on every pause. Each preview frame goes to a single background thread for QR decoding,
 * while the decoding flag drops frames that arrive in the meantime. The result is posted back to
 * the UI thread, and the first decoded text starts the confirmation screen and closes this one.
 */
package com.dalmefen.cloudpc.activity.zxing.activity

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.zxing.capture.CaptureConfirmActivity
import com.dalmefen.cloudpc.utils.LogUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors

/**
 * 扫一扫：相机预览帧交给 zxing 识别二维码，识别出的内容(扫码登录的确认地址)交给 CaptureConfirmActivity
 */
class CaptureActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera at once
     * when the surface survived the pause.
     */
    private var hasSurface = false
    /** 同一时间只识别一帧，识别中到来的帧丢弃 */
    @Volatile
    private var decoding = false
    private val decodeExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        findViewById<ImageView>(R.id.capture_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        val holder = findViewById<SurfaceView>(R.id.capture_preview).holder
        if (hasSurface) openCamera(holder) else holder.addCallback(this)
    }

    override fun onPause() {
        camera?.run {
            // The preview callback is cleared before release so that no frame reaches a released
            // camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        super.onPause()
    }

    override fun onDestroy() {
        decodeExecutor.shutdownNow()
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Together with the camera check in openCamera, this guard keeps repeated surfaceCreated
        // calls from opening a second camera.
        if (!hasSurface) {
            hasSurface = true
            openCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    private fun openCamera(holder: SurfaceHolder) {
        if (camera != null) return
        val opened = try {
            // Camera.open returns null on a device without a back-facing camera and throws when
            // the camera is busy. In either case the activity stays without a preview.
            Camera.open() ?: return
        } catch (e: RuntimeException) {
            LogUtil.e(TAG, "camera open failed", e)
            return
        }
        // 取最大的预览尺寸
        opened.parameters = opened.parameters.apply {
            supportedPreviewSizes?.maxByOrNull { it.width * it.height }?.let { setPreviewSize(it.width, it.height) }
        }
        // This rotates only the displayed preview; the frame bytes decoded below keep the sensor's
        // orientation.
        opened.setDisplayOrientation(90)
        opened.setPreviewDisplay(holder)
        opened.setPreviewCallback(this)
        opened.startPreview()
        camera = opened
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        if (data == null || decoding) return
        // The flag is set before queuing and cleared only when nothing was found, so after a hit
        // no further frame is queued.
        decoding = true
        val size = camera.parameters.previewSize
        decodeExecutor.execute {
            val text = decode(data, size.width, size.height)
            runOnUiThread {
                if (text != null) showResult(text) else decoding = false
            }
        }
    }

    /** 预览帧(NV21)的亮度平面里的二维码内容，没有则为 null */
    private fun decode(data: ByteArray, width: Int, height: Int): String? = try {
        // Only the first width*height bytes, the luminance plane, are read, for example 2,073,600
        // bytes of a 1920x1080 frame.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: ReaderException) {
        null
    }

    private fun showResult(text: String) {
        startActivity(Intent(this, CaptureConfirmActivity::class.java).putExtra("scanResult", text))
        finish()
    }

    companion object {
        private const val TAG = "CaptureActivity"
    }
}
