package com.dalmefen.cloudpc.computers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.fragment.using.UsingFragment
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.shownWindows
import com.dalmefen.cloudpc.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.Rec
import standin.Servers
import java.time.Duration

/** The Cloud PC tests' steps: the demo account logged in, its screens shown as the app shows them, rows found by their text. */

/** A fresh stand-in with the demo account logged in, jobs done at their first poll, and the public parameters loaded. */
fun demoLoggedIn(): Backend {
    // Cancelling JobManager's work first keeps earlier tests' job polls off the fresh backend.
    JobManager.cancel()
    Servers.start()
    // The servers are started, then reset to fresh data, so each test begins from the same
    // records.
    Servers.reset()
    val backend = Servers.backend
    backend.jobDelayMillis = 0
    LoginManager.token = backend.logIn(backend.account(Backend.DEMO_EMAIL)!!).token
    var loaded = false
    // The public parameters are loaded asynchronously, and the step returns only once the callback
    // has run.
    PubParam.requestPubParam("1.0.0") { loaded = true }
    waitUntil { loaded }
    return backend
}

/**
 * pc and disk always read the first account. first throws if no record has the id.
 */
fun Backend.pc(id: String): Rec = accounts[0].computers.first { it["computerid"] == id }

fun Backend.disk(id: String): Rec = accounts[0].disks.first { it["diskid"] == id }

/**
 * setup takes the activity through create, start and resume, so its views exist on return.
 */
fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The page [F] of Main → Using (tab [tab]: 0 Cloud network, 1 Cloud PC, 2 Data volume), as the user reaches it. */
inline fun <reified F : Fragment> usingPage(tab: Int): F {
    // The "index" extra of 1 makes MainActivity show its UsingFragment, and single() fails if
    // there is not exactly one.
    val main = open(MainActivity::class.java, Intent().putExtra("index", 1))
    val using = main.supportFragmentManager.fragments.filterIsInstance<UsingFragment>().single()
    using.setSelectTab(tab)
    // The tab switch commits its child fragment asynchronously, so the looper runs before the
    // child is looked up.
    shadowOf(Looper.getMainLooper()).idle()
    return using.childFragmentManager.fragments.filterIsInstance<F>().single()
}

/** [fragment] shown in an activity, for the pages reached in tests of other areas. */
fun <F : Fragment> show(fragment: F): F {
    val host = open(AppCompatActivity::class.java)
    // commitNow gives the fragment a view before show returns.
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

/** The screen [from] asked for, opened as the system would. */
@Suppress("UNCHECKED_CAST")
fun next(from: Activity): Activity {
    // This consumes the started intent and fails if the screen started nothing.
    val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
    return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** Hands the result that [screen] finished with back to [caller], as the system does. */
fun returnResult(screen: Activity, caller: Activity) {
    waitUntil { screen.isFinishing }
    // The finished screen's own intent serves as the request intent that receiveResult matches
    // against.
    shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}

/** Lets the app run for [ms] (its calls, timers and polls). */
fun settle(ms: Long) {
    // Wall time bounds the loop. Each pass advances the main looper's clock by 50 ms while
    // sleeping 20 ms of real time, so main-thread timers run ahead of the wall clock while
    // background calls get real time.
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Taps the view once it takes taps again (the app's onClick shuts a view for a moment after a tap). */
fun tap(view: View) {
    waitUntil { view.isEnabled }
    view.performClick()
}

/**
 * It matches exact text, searching child views recursively.
 */
fun shows(view: View, text: String): Boolean = (view as? TextView)?.text?.toString() == text ||
    (view is android.view.ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

/** The row of [list] that shows [text], once the list shows it. */
fun row(list: RecyclerView, text: String): View {
    var row: View? = null
    // Only the list's attached children are searched, so a row scrolled out of view is never
    // found.
    waitUntil { row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { shows(it, text) }; row != null }
    return row!!
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** A view with [id] in a window shown (the newest screen, its popups and dialogs), the newest window first. */
fun onScreen(id: Int): View? = shownWindows().firstNotNullOfOrNull { it.findViewById<View>(id) }

/** Types [name] into the rename window the screen opened and confirms it. */
fun renameTo(name: String) {
    // The rename window opens asynchronously, so its field is awaited before typing.
    waitUntil { onScreen(R.id.hostnameet) != null }
    (onScreen(R.id.hostnameet) as EditText).setText(name)
    tap(onScreen(R.id.hostname_sure)!!)
}

/** Confirms the dialog the screen opened (utils/DialogManager's simple dialog). */
fun confirm() {
    // The dialog must be shown, not merely present in a window, before its button is tapped.
    waitUntil { onScreen(R.id.sure)?.isShown == true }
    tap(onScreen(R.id.sure)!!)
}
