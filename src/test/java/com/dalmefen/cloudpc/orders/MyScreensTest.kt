/*
 * Drives the feedback, QR scan login, language, cache and about screens as real activities under
 * Robolectric, using the open, tap, type, opened and shows helpers inherited from ScreenTest. Each
 * test checks its result in one of three places: what the backend recorded, the toast shown, or
 * the intent a screen started. Results that need a backend answer are polled with waitUntil.
 * Checks made straight after a tap rely on the screen acting synchronously. opened(...) is called
 * only after the tap or scan that moves to the next screen.
 */
package com.dalmefen.cloudpc.orders

import android.hardware.Camera
import android.os.LocaleList
import android.os.Looper
import android.view.SurfaceView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.aboutus.AboutUsActivity
import com.dalmefen.cloudpc.activity.feedback.FeedBackActivity
import com.dalmefen.cloudpc.activity.set.SetActivity
import com.dalmefen.cloudpc.activity.web.WebActivity
import com.dalmefen.cloudpc.activity.zxing.activity.CaptureActivity
import com.dalmefen.cloudpc.activity.zxing.capture.CaptureConfirmActivity
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StartRoutes
import java.io.File

/** Feedback, scan-to-login, language, cache and about, through their screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyScreensTest : ScreenTest() {

    @Test
    fun feedbackNeedsTypeScoreAndTextAndIsStored() {
        open(FeedBackActivity::class.java)
        // Index 1 picks the second feedback type, which the backend stores as typeId "2"; star
        // index 3 is stored as score "4", as the final assertion checks.
        tap(R.id.item_feed_root, 1)
        tap(R.id.nice_rating_star, 3)
        // A text of only spaces counts as empty, so the send is refused. The toast is asserted
        // without waiting, so this check happens before any request is made.
        type(R.id.feedback_ed, "   ")
        tap(R.id.feedback_bt)
        assertEquals("请输入意见并选择类型", toastText())
        type(R.id.feedback_ed, "Smooth and fast")
        tap(R.id.feedback_bt)
        waitUntil { toastText() == "Thank you for your feedback" }
        // single() also fails if the refused first attempt had stored a feedback, so it proves
        // that attempt sent nothing.
        val stored = backend.feedbacks.single()
        assertEquals(listOf("2", "4", "Smooth and fast"), listOf(stored["typeId"], stored["score"], stored["content"]))
    }

    @Test
    fun aScannedLoginIsConfirmedWithTheToken() {
        val scanner = open(CaptureActivity::class.java)
        val preview = scanner.findViewById<SurfaceView>(R.id.capture_preview)
        // Robolectric's fake surface holder calls no callbacks by itself, so surfaceCreated is
        // fired by hand before the camera field is read.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scanner) as Camera
        val size = camera.parameters.previewSize
        // The QR matrix is sized to the preview, so each module pixel lands on exactly one frame
        // pixel.
        val code = QRCodeWriter().encode("https://www.cloudhost.example/qrlogin?code=k7", BarcodeFormat.QR_CODE, size.width, size.height)
        // This builds a YUV 4:2:0 frame: width*height luma bytes, then half as many chroma bytes.
        // A 640x480 preview gives 307200 + 153600 bytes. Byte i maps to column i % width and row i
        // / width, and a dark module becomes luma 0. Every other byte is 255.
        val frame = ByteArray(size.width * size.height * 3 / 2) { i -> if (i < size.width * size.height && code[i % size.width, i / size.width]) 0 else 255.toByte() }
        shadowOf(camera).invokePreviewCallback(frame)
        // The scanner finishes once it decodes the frame. Only then does opened(scanner) find the
        // confirm screen it started.
        waitUntil { scanner.isFinishing }
        opened(scanner)
        tap(R.id.capture_confirm)
        waitUntil { backend.qrLogins.isNotEmpty() }
        assertEquals(demo.email, backend.qrLogins[0]["email"])
        // The address sent must carry the scanned code followed by the account's token.
        assertEquals(true, backend.qrLogins[0]["address"].toString().startsWith("/qrlogin?code=k7&token=${demo.token}"))
    }

    @Test
    fun aScannedAddressOfAnotherSiteGetsNoToken() {
        // The confirm screen is opened directly with a scan result from another host. The only
        // check is the "No QR code found" toast.
        open(CaptureConfirmActivity::class.java, "scanResult" to "https://static.example/qrlogin?code=k7")
        tap(R.id.capture_confirm)
        waitUntil { toastText() == "No QR code found" }
    }

    @Test
    fun theChosenLanguageIsSavedAndAppliedToTheScreens() {
        val settings = open(SetActivity::class.java)
        tap(R.id.set_activity_safe_rl)
        val languages = opened(settings)
        tap(R.id.lg_es)
        // The chosen language is saved as soon as the row is tapped.
        assertEquals("es_ES", LoginManager.appLanguage)
        // The screens are made again in the chosen language.
        waitUntil { languages.isDestroyed && LocaleList.getDefault()[0].language == "es" }
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        val settings = open(SetActivity::class.java)
        // 4096 bytes make the cache non-empty, so clearing it has something to remove.
        File(settings.cacheDir, "page.html").writeBytes(ByteArray(4096))
        settings.recreate() // the screen is made again, with the cache's new size
        // Idling the main looper lets the recreated screen finish its lifecycle before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idle()
        tap(R.id.set_cache_rl)
        tap(R.id.sure)
        // A null listFiles() counts as 0, so a missing cache directory also passes.
        assertEquals(0, settings.cacheDir.listFiles()?.size ?: 0)
    }

    @Test
    fun aboutShowsTheVersionChecksForUpdatesAndOpensThePolicy() {
        val about = open(AboutUsActivity::class.java)
        shows("Cloud PC 1.0.0")
        // The update check answers asynchronously. The test waits until the stored version equals
        // the backend's latest.
        waitUntil { Consts.versionEntity?.version == backend.latestVersion }
        tap(R.id.about_us_private_rl)
        // nextStartedActivity takes the recorded intent without starting WebActivity.
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        assertEquals(StartRoutes.page("privacy_policy"), intent.getStringExtra("weburl"))
    }
}
