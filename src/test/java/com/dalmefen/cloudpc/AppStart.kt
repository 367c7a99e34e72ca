package com.dalmefen.cloudpc

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AbsSeekBar
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The start command (see README): runs the app under Robolectric as a phone would, with the stand-in servers,
 * and prints the screen after the start and after each user step. Steps come from -Dsteps, separated by ';':
 * tap:ID (tap the view with that id name; ID#N for the Nth visible one), text:TEXT (tap the view showing that
 * text), type:ID=TEXT, open:.CLASS?KEY=VALUE&... (start an activity by its intent, e.g. one that nothing in the app
 * starts), drag:ID=N (slide the slider ID to value N by touch), back, wait:MS. In a step, {code}
 * is the last email code the stand-in sent (the user's mailbox) and {hole} where the hole of the latest slide
 * puzzle is (what the user sees in its picture). -Ddeeplink=URI starts the launcher with that VIEW data.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val out = PrintStream(File(System.getProperty("screen.file", "target/app-screen.txt")).apply { parentFile?.mkdirs() }, "UTF-8")
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private var toasts = 0

    @Test
    fun start() {
        startServers()
        val app = RuntimeEnvironment.getApplication()
        installProviders(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("deeplink")?.takeIf { it.isNotBlank() }?.let {
            launch.action = Intent.ACTION_VIEW
            launch.data = Uri.parse(it)
        }
        open(launch)
        settle(1500)
        dump("start")
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            runStep(step)
            settle(800)
            dump(step)
        }
        out.close()
    }

    private fun startServers() {
        try {
            Class.forName("standin.Servers").getMethod("start").invoke(null)
        } catch (e: ClassNotFoundException) {
            out.println("(no stand-in servers in stubs/servers yet)")
        } catch (e: NoSuchMethodException) {
            Class.forName("standin.Servers").getField("INSTANCE").get(null).let { it.javaClass.getMethod("start").invoke(it) }
        }
    }

    /** Creates the manifest's content providers, as a phone does at the start (Robolectric only when one is asked for). */
    private fun installProviders(app: Application) {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
    }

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
            controller.setup()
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
            "drag" -> {
                val (id, value) = arg.split('=', limit = 2).let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 0) }
                (find(id) as? AbsSeekBar)?.let { drag(it, value) } ?: out.println("!! no slider $id")
            }
            "open" -> {
                val (name, extras) = arg.split('?', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val app = RuntimeEnvironment.getApplication()
                val intent = Intent().setClassName(app, if (name.startsWith(".")) app.packageName + name else name)
                extras.split('&').filter { '=' in it }.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                top()?.startActivity(intent) ?: open(intent)
            }
            "back" -> top()?.onBackPressed()
            "wait" -> settle(arg.toLongOrNull() ?: 1000)
            else -> out.println("!! unknown step $step")
        }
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
    }

    private fun visible(view: View): List<View> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val all = arrayListOf(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) all += visible(view.getChildAt(i))
        return all
    }

    private fun idName(view: View): String? = if (view.id == View.NO_ID || view.id < 0x01000000) null else try {
        view.resources.getResourceEntryName(view.id)
    } catch (e: Exception) { null }

    private fun dump(step: String) {
        out.println("=== after $step: ${top()?.javaClass?.name ?: "no activity"}")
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
        if (view.visibility != View.VISIBLE) return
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
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
