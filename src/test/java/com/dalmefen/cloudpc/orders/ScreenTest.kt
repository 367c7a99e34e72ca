/*
 * Gives screen tests one shared setup and a few helpers for driving activities under Robolectric.
 * Before each test it resets the servers, logs the demo account in by setting its token, and sets
 * up OkGo and the public parameters. After each test it cancels pending calls. Helpers find views
 * only among the visible views of shown windows, and waiting ones such as view and shows retry
 * until their view or text appears.
 */
package com.dalmefen.cloudpc.orders

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.http.PubParam
import android.os.Looper
import java.time.Duration
import com.lzy.okgo.OkGo
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.awaitCalls
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.shownWindows
import com.dalmefen.cloudpc.waitUntil
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.Servers

/** A screen test: the stand-in servers with a fresh demo account logged in, the app's HTTP set up as its start does. */
abstract class ScreenTest {
    protected val backend get() = Servers.backend
    /**
     * Looked up on every access, so a test always reads the account of the current reset; the !!
     * fails the setup if the demo account is missing.
     */
    protected val demo get() = backend.account(Backend.DEMO_EMAIL)!!

    @Before
    fun logIn() {
        Servers.start()
        Servers.reset()
        // The token comes straight from the server's log-in, so no log-in screen runs.
        LoginManager.token = backend.logIn(demo).token
        OkGo.getInstance().init(RuntimeEnvironment.getApplication()).setOkHttpClient(Httpclient.client)
        PubParam.requestPubParam("1.0.0") {}
        // requestPubParam answers later, so setup blocks until officeUrl is filled.
        waitUntil { PubParam.officeUrl != null }
    }

    @After
    fun endCalls() = cancelCalls()

    /** Starts a screen by its intent, as the screen before it does, and waits until what it asked for has come. */
    protected fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String?>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get().also { awaitCalls() }
    }

    /** The screen that [from] started last, opened. */
    protected fun opened(from: Activity): Activity {
        // Consumes the next started intent, so each start can be opened only once. Extras are
        // copied as strings, so a non-string extra arrives as null.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started by $from: ${texts()}")
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, *intent.extras?.keySet().orEmpty().map { it to intent.getStringExtra(it) }.toTypedArray())
    }

    /** Every visible view of the windows shown (the newest screen, its dialogs and toasts), the newest window first. */
    protected fun views(): List<View> = shownWindows().flatMap { visible(it) }

    /**
     * A view that is not VISIBLE drops its whole subtree, because the recursion stops there;
     * parents come before their children.
     */
    private fun visible(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    protected fun texts(): List<String> = views().mapNotNull { (it as? TextView)?.text?.toString() }

    /** Waits until [text] shows on a screen or dialog. */
    protected fun shows(text: String) = waitUntil { texts().any { text in it } }

    /** The [nth] visible view with that id, once it shows. */
    protected fun view(id: Int, nth: Int = 0): View {
        // A timeout from waitUntil is rethrown with the texts on screen, to show what was there
        // instead.
        try { waitUntil { views().count { it.id == id } > nth } } catch (e: IllegalStateException) { error("no view $id #$nth among ${texts()}") }
        return views().filter { it.id == id }[nth]
    }

    /** Taps the view, then lets the app run for half a second (a tapped view takes no second tap for 400 ms). */
    protected fun tap(id: Int, nth: Int = 0) {
        view(id, nth).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    protected fun type(id: Int, text: String) {
        (view(id) as EditText).setText(text)
    }
}
