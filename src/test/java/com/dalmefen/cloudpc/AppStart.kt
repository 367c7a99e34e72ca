package com.dalmefen.cloudpc

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.AbsSeekBar
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.dalmefen.cloudpc.view.dsbridge.DWebView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The start command (see README): runs the app under Robolectric as a phone would, with the stand-in servers,
 * and prints the screen after the start and after each user step. Steps come from -Dsteps, separated by ';':
 * tap:ID (tap the view with that id name; ID#N for the Nth visible one), text:TEXT (tap the view showing that
 * text), type:ID=TEXT, swipe:ID (turn a page: drag right to left across the view), drag:ID=N (slide the slider ID to
 * value N by touch), allow (allow the permissions the app asked for), pick:FILE (pick that file in the picker the app
 * opened), back, wait:MS, restart (close every screen and start the launcher again, as a second start: saved
 * preferences and files stay). In a step, {code} is the last email code the stand-in sent (the user's mailbox) and
 * {hole} where the hole of the latest slide puzzle is (what the user sees in its picture). page:LABEL presses the
 * button LABEL of the web page on screen: as the page's script does, it calls the app's JavaScript bridge (there is no
 * JavaScript engine here). An outside screen (browser, store) puts the app in the background until the next back,
 * allow or pick step. -Ddeeplink=URI starts the launcher with that VIEW data.
 * open:.CLASS?KEY=VALUE&... starts an activity by its intent (e.g. one that nothing in the app starts).
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    private val out = PrintStream(File(System.getProperty("screen.file", "target/app-screen.txt")).apply { parentFile?.mkdirs() }, "UTF-8")
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private var toasts = 0
    private lateinit var launch: Intent
    private var background: ActivityController<out Activity>? = null
    private val pages = HashMap<String, List<List<String>>>()

    @Test
    fun start() {
        startServers()
        val app = RuntimeEnvironment.getApplication()
        installProviders(app)
        launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("deeplink")?.takeIf { it.isNotBlank() }?.let {
            launch.action = Intent.ACTION_VIEW
            launch.data = Uri.parse(it)
        }
        open(Intent(launch))
        settle(1500)
        dump("start")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            runStep(step)
            settle(800)
            dump(step)
        }
        out.close()
    }

    private fun startServers() = standin.Servers.start()

    private fun open(intent: Intent) {
        val cls = try {
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            out.println("!! ${intent.component!!.className} is not in the build yet (see build/excluded.txt)")
            return
        }
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(controller)
        try {
            // As on a phone, an activity that finishes in onCreate is not started or resumed.
            controller.create()
            if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        } catch (e: Throwable) {
            out.println("!! ${cls.name} failed to start: $e")
            e.printStackTrace(out)
        }
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Lets the main looper and the background threads run for about [ms] of real and device time. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            follow()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Starts the activities the app asked for, delivers results and drops the finished ones. */
    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val current = top()
            val next = (current?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity) ?: break
            if (next.component == null || !isOwn(next)) {
                out.println("-> outside intent: ${next.action} ${next.dataString ?: ""}")
                if (background == null) background = stack.lastOrNull()?.also { try { it.pause().stop() } catch (e: Throwable) { } }
                continue
            }
            val previous = stack.lastOrNull()
            try { previous?.pause() } catch (e: Throwable) { }
            open(next)
            if (previous != null && !previous.get().isFinishing) try { previous.stop(); stopped += previous } catch (e: Throwable) { }
        }
        val finished = stack.filter { it.get().isFinishing || it.get().isDestroyed }
        for (c in finished) {
            val act = c.get()
            val index = stack.indexOf(c)
            val caller = stack.getOrNull(index - 1)?.get()
            stack.remove(c)
            stopped.remove(c)
            if (!act.isDestroyed) try { c.pause().stop().destroy() } catch (e: Throwable) { }
            caller?.let { shadowOf(it).receiveResult(act.intent, shadowOf(act).resultCode, shadowOf(act).resultIntent) }
            stack.lastOrNull()?.let { if (stopped.remove(it) && !it.get().isFinishing) try { it.restart().resume() } catch (e: Throwable) { } }
        }
    }

    private fun isOwn(intent: Intent): Boolean = try {
        Class.forName(intent.component!!.className); true
    } catch (e: ClassNotFoundException) { false }

    private fun runStep(step: String) {
        val backend = standin.Servers.backend
        val (verb, arg) = step.replace("{code}", backend.codes.values.lastOrNull() ?: "")
            .replace("{hole}", backend.puzzles.values.lastOrNull()?.x?.toString() ?: "")
            .split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> find(arg)?.performClick() ?: out.println("!! no visible view $arg")
            "text" -> roots().flatMap { visible(it) }.lastOrNull { (it as? TextView)?.text?.toString() == arg }
                ?.let { clickable(it).performClick() } ?: out.println("!! no visible text '$arg'")
            "type" -> {
                val (id, text) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                (find(id) as? EditText)?.setText(text) ?: out.println("!! no edit text $id")
            }
            "swipe" -> find(arg)?.let { swipe(it) } ?: out.println("!! no visible view $arg")
            "drag" -> {
                val (id, value) = arg.split('=', limit = 2).let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 0) }
                (find(id) as? AbsSeekBar)?.let { drag(it, value) } ?: out.println("!! no slider $id")
            }
            "allow", "pick" -> {
                val back = background?.also { background = null; it.restart() }
                if (top()?.let { answerOutside(it, if (verb == "pick") File(arg).absoluteFile else null) } != true)
                    out.println("!! no outside screen waits for an answer")
                back?.resume()
            }
            "back" -> background?.let { background = null; it.restart().resume() } ?: top()?.onBackPressed()
            "page" -> pressPageButton(arg)
            "open" -> {
                val (name, extras) = arg.split('?', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val app = RuntimeEnvironment.getApplication()
                val intent = Intent().setClassName(app, if (name.startsWith(".")) app.packageName + name else name)
                extras.split('&').filter { '=' in it }.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                top()?.startActivity(intent) ?: open(intent)
            }
            "restart" -> {
                // A second start in the same process: every screen closes, saved preferences and files stay.
                for (c in stack.reversed()) {
                    listOf({ c.pause() }, { c.stop() }, { c.destroy() }).forEach { try { it() } catch (e: Throwable) { } }
                }
                stack.clear()
                stopped.clear()
                open(Intent(launch))
            }
            "wait" -> settle(arg.toLongOrNull() ?: 1000)
            else -> out.println("!! unknown step $step")
        }
    }

    /** Drags a finger from right to left across the view, as a user turns a page. */
    private fun swipe(view: View) {
        val y = view.height / 2f
        val xs = listOf(0.8f, 0.6f, 0.4f, 0.2f).map { it * view.width }
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], y, 0))
        for (i in 1 until xs.size) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, MotionEvent.ACTION_MOVE, xs[i], y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * xs.size, MotionEvent.ACTION_UP, xs.last(), y, 0))
    }

    private fun pressPageButton(label: String) {
        val web = roots().flatMap { visible(it) }.filterIsInstance<WebView>().lastOrNull() ?: return out.println("!! no web page")
        val (method, argument) = pageButtons(web).firstOrNull { it[2] == label } ?: return out.println("!! no page button '$label'")
        val answer = (shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge).call(method, argument, "answer")
        out.println("  page called $method($argument)" + (answer?.let { ", answer: $it" } ?: ""))
    }

    /** The buttons of a page of the stand-in (WebRoutes.kt): method, argument, label. */
    private fun pageButtons(web: WebView): List<List<String>> = pages.getOrPut(web.url ?: "") {
        val html = try { java.net.URL(web.url).readText() } catch (e: Exception) { "" }
        Regex("<button onclick='bridge\\(\"([^\"]+)\", (.*?)\\)'>(.*?)</button>").findAll(html).map { it.groupValues.drop(1) }.toList()
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun find(spec: String): View? {
        val (name, nth) = spec.split('#', limit = 2).let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 1) }
        val matches = roots().reversed().flatMap { visible(it) }.filter { idName(it) == name }
        return matches.getOrNull(nth - 1)
    }

    private fun roots(): List<View> {
        val wm = WindowManagerGlobal.getInstance()
        return wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown || it.visibility == View.VISIBLE }
            .filter { owner(it.context)?.isDestroyed != true }
    }

    /** The activity a window belongs to: a dialog left open by a closed screen is gone on a phone. */
    private fun owner(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    /** Shown and on the screen: not a page a pager keeps off to the side, nor scrolled out. */
    private fun onScreen(view: View) = view.visibility == View.VISIBLE && view.getGlobalVisibleRect(Rect())

    private fun visible(view: View): List<View> {
        if (!onScreen(view)) return emptyList()
        val all = arrayListOf(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) all += visible(view.getChildAt(i))
        return all
    }

    private fun idName(view: View): String? = if (view.id == View.NO_ID || view.id < 0x01000000) null else try {
        view.resources.getResourceEntryName(view.id)
    } catch (e: Exception) { null }

    private fun dump(step: String) {
        val extras = top()?.intent?.extras?.let { e -> e.keySet().sorted().joinToString(", ", " {", "}") { "$it=${e.get(it)}" } } ?: ""
        out.println("=== after $step: ${top()?.javaClass?.name ?: "no activity"}$extras")
        for (root in roots()) {
            out.println("  [window ${root.javaClass.simpleName}]")
            print(root, 2)
        }
        val count = ShadowToast.shownToastCount()
        if (count > toasts) out.println("  toast: ${toastText()}")
        toasts = count
        out.flush()
    }

    private fun print(view: View, depth: Int) {
        if (!onScreen(view)) return
        val id = idName(view)
        val text = when (view) {
            is EditText -> "[${view.text}]" + (view.hint?.let { " hint='$it'" } ?: "")
            is AbsSeekBar -> "${view.progress} of ${view.max}"
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }
            else -> null
        }
        val checked = (view as? CompoundButton)?.let { if (it.isChecked) " (checked)" else "" } ?: ""
        if (id != null || text != null) {
            out.println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { "#$it" } ?: "") + (text?.let { ": ${it.replace('\n', ' ')}" } ?: "") + checked)
        }
        if (view is WebView) {
            out.println("  ".repeat(depth) + "WebView: ${view.url} buttons: ${pageButtons(view).joinToString { it[2] }}")
            shadowOf(view).lastEvaluatedJavascript?.let { out.println("  ".repeat(depth + 1) + "the app ran in the page: $it") }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
