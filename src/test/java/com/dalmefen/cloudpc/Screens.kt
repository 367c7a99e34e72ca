/*
 * Helpers that AppStart and the tests build on. waitUntil is the base loop: each pass runs the
 * main looper for 50 ms of device time and sleeps 20 ms of real time, until a condition holds or
 * the time is up. awaitCalls and cancelCalls put that loop around the app's two OkHttp
 * dispatchers. owner ties a window to its activity, for shownWindows here and for AppStart's
 * window filters.
 */
package com.dalmefen.cloudpc

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.AbsSeekBar
import android.widget.TextView
import com.dalmefen.cloudpc.http.Httpclient
import com.lzy.okgo.OkGo
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** What the start command and the tests share: the start's providers, waiting for the app's calls, touch, the latest toast. */

/** Creates the manifest's content providers, as a phone does at the start (Robolectric only when one is asked for). */
fun installProviders(app: Application) {
    // With no providers the list is null and nothing is created. Each provider is created with its
    // ProviderInfo, so its authority is registered.
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
    }
}

/** Runs the main looper (where the app's calls answer) until [done] holds, for at most [ms]. */
fun waitUntil(ms: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    // done is checked first, so a condition already true returns without running the looper. When
    // time is up, check throws an IllegalStateException.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "nothing came within $ms ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/**
 * The OkGo client and the Httpclient client. It is a set, so one client given twice is counted
 * once.
 */
private fun dispatchers() = setOf(OkGo.getInstance().okHttpClient, Httpclient.client).map { it.dispatcher() }

/** Cancels the app's calls still open, as a screen does with its own when it closes (OkGo.cancelTag), and runs the main
 *  looper until none is left, so that no answer of a test lands in the next one. */
fun cancelCalls() {
    // Every pass cancels again, because answers run on the main looper can start new calls.
    waitUntil { dispatchers().onEach { it.cancelAll() }.all { it.runningCallsCount() + it.queuedCallsCount() == 0 } }
}

/** Runs the main looper until the app's calls have all been answered, as a user waits for a screen to load. */
fun awaitCalls() = waitUntil {
    shadowOf(Looper.getMainLooper()).idle()
    // The looper runs before the count and again after, so callbacks posted by calls that just
    // ended run, and any call they start is counted on the next pass.
    dispatchers().all { it.runningCallsCount() + it.queuedCallsCount() == 0 }.also { shadowOf(Looper.getMainLooper()).idle() }
}

/** The activity a context belongs to: none for a toast's. */
fun owner(context: Context): Activity? {
    var c: Context? = context
    // Unwraps ContextWrappers until an Activity is reached; an application context gives null.
    while (c is ContextWrapper && c !is Activity) c = c.baseContext
    return c as? Activity
}

/** The windows a phone shows, the newest first: the newest screen still open with its dialogs and popups, and the windows
 *  of no screen (toasts). A screen's own window is known by its content, which the screen's context made. */
fun shownWindows(): List<View> {
    val wm = WindowManagerGlobal.getInstance()
    val roots = wm.viewRootNames.mapNotNull { wm.getRootView(it) }
    // The content view's context is used, because it is the screen's own context.
    val screen = { root: View -> owner((root.findViewById<View>(android.R.id.content) ?: root).context) }
    // The top screen is the last root that is a non-finishing activity's own window.
    val top = roots.mapNotNull { root -> screen(root)?.takeIf { it.window?.peekDecorView() === root && !it.isFinishing } }.lastOrNull()
    // Returned newest first, the reverse of the window manager's order.
    return roots.filter { screen(it).let { o -> o == null || o === top } }.reversed()
}

/** Touches the slider's thumb, moves it to [value] and lets go. */
fun drag(bar: AbsSeekBar, value: Int) {
    // With min 0, max 100, width 300 and 20 px padding on each side, the value 50 maps to 20 + 260
    // × 0.5 = 150.
    val x = { v: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (v - bar.min).toFloat() / (bar.max - bar.min) }
    val time = SystemClock.uptimeMillis()
    // The finger goes down at the current progress, so it lands on the thumb, then moves to the
    // value and lifts there.
    listOf(MotionEvent.ACTION_DOWN to bar.progress, MotionEvent.ACTION_MOVE to value, MotionEvent.ACTION_UP to value).forEach { (action, v) ->
        val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x(v), bar.height / 2f, 0)
        bar.dispatchTouchEvent(event)
        // Each event is recycled once dispatched.
        event.recycle()
    }
}

/** The latest toast's text, also of a toast that shows its own view. */
@Suppress("DEPRECATION")
fun toastText(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/**
 * The extra keys carried by the system's permission request intent and returned in its result.
 */
private const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
private const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

/** Answers the outside screen [activity] started for a result last (the system's permission request, or a picker) as a user
 *  does: permissions are allowed, a picker gets [file]. False when no outside screen waits for an answer. */
fun answerOutside(activity: Activity, file: File? = null): Boolean {
    // Drains the queue of started-for-result intents. Entries of the app's own package are skipped
    // and lost; the first of another package is answered.
    val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent }
        .firstOrNull { it.component?.packageName != activity.packageName } ?: return false
    val data = Intent()
    if (request.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
        val names = request.getStringArrayExtra(NAMES)!!
        // The permissions are granted on the application too, so later permission checks pass;
        // every result is GRANTED.
        shadowOf(activity.application).grantPermissions(*names)
        data.putExtra(NAMES, names)
            .putExtra(RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
    } else {
        // A picker with no file given returns false.
        data.data = Uri.fromFile(file ?: return false)
    }
    // Every answer is RESULT_OK.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
    return true
}
