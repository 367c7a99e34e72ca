/*
 * Runs the app's screens under Robolectric as a phone would, and writes a text picture of what is
 * shown to a file after the start and after each step. start opens the launcher intent, then for
 * each step calls runStep, settle and dump. settle runs the main looper in slices; after each
 * slice follow turns the intents the app started into ActivityControllers on the stack, and
 * createSurfaces hands out surfaces. The stack, the stopped set, background and signIn are the
 * state that steps and follow share. roots and visible decide which views a step can find and
 * which ones dump prints.
 */
package com.dalmefen.cloudpc

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.AbsSeekBar
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.account.facebookResult
import com.dalmefen.cloudpc.account.googleResult
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.view.dsbridge.DWebView
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The start command (see README): runs the app under Robolectric as a phone would, with the stand-in servers,
 * and prints the screen after the start and after each user step. Steps come from -Dsteps, separated by ';':
 * tap:ID (tap the view with that id name, by a touch through its window where it takes no clicks; ID#N for the Nth
 * visible one), text:TEXT (tap the view showing that text), key:NAME (a hardware key, KeyEvent.KEYCODE_NAME, on the
 * screen on top), copy:TEXT (put on the phone's clipboard), hostcopy:TEXT (copied on the relay session's host),
 * type:ID=TEXT, swipe:ID (turn a page: drag right to left across the view), pull:ID (pull a list down to load it
 * again), drag:ID=N (slide the slider ID to value N by touch), allow (allow the permissions the app asked for),
 * pick:FILE (pick that file in the picker the app opened), back (to the window on top), wait:MS, restart (close every
 * screen and start the launcher again, as a second start: saved preferences and files stay). In a step, {code} is
 * the last email code the stand-in sent (the user's mailbox) and {hole} where the hole of the latest slide puzzle is
 * (what the user sees in its picture). page:LABEL presses the button LABEL of the web page on screen: as the page's
 * script does, it calls the app's JavaScript bridge (there is no JavaScript engine here). An outside screen (browser,
 * store) puts the app in the background until the next back, allow or pick step. -Ddeeplink=URI starts the launcher
 * with that VIEW data. A tap, text, type or drag target scrolled out of sight in a scrolling container is scrolled into
 * view by a finger first. The screen printed and searched is what the phone shows: the screen on top with its dialogs and
 * popups, and toasts.
 * open:.CLASS?KEY=VALUE&... starts an activity by its intent (e.g. one that nothing in the app starts).
 * Play services are present (PlayServices): Google's and Facebook's sign-in screens are outside screens that wait for
 * signin:google=ID,EMAIL,NAME or signin:facebook=ID (the account picked, as googleResult and facebookResult build the
 * answer) or back (cancelled).
 * A screen whose manifest entry asks for landscape is shown in landscape. While a session screen is open, each step
 * also prints what the cloud PC (WebRTC) or host (relay) at the far end received, and the phone's clipboard when it
 * changed.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [AppStart.PlayServices::class, AppStart.SignInClient::class])
class AppStart {
    /**
     * Output goes to the file named by -Dscreen.file, or target/app-screen.txt when unset. Its
     * folder is created first, and dump flushes after every step so the file can be read while the
     * run goes on.
     */
    private val out = PrintStream(File(System.getProperty("screen.file", "target/app-screen.txt")).apply { parentFile?.mkdirs() }, "UTF-8")
    /**
     * The app's back stack, oldest first: top() is the last entry. follow removes finished entries
     * and hands their result to the entry just below.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Controllers stopped because another of the app's screens opened over them. Only these are
     * restarted and resumed when they come back on top.
     */
    private val stopped = HashSet<ActivityController<out Activity>>()
    /**
     * The toast count seen at the last dump, so each toast is printed once, at the first dump
     * after it shows.
     */
    private var toasts = 0
    /**
     * Kept for restart, which opens a fresh copy of it, deep link data included.
     */
    private lateinit var launch: Intent
    /**
     * The screen paused and stopped while an outside screen is up. back, allow, pick and an
     * answered sign-in bring it back. While it is set, follow pauses nothing more.
     */
    private var background: ActivityController<out Activity>? = null
    /**
     * Page buttons by page URL, so each page's HTML is read once.
     */
    private val pages = HashMap<String, List<List<String>>>()
    /**
     * Callbacks already given a surface. Set.add returns false for a callback seen before, so
     * createSurfaces never tells one twice.
     */
    private val surfaceTold = HashSet<SurfaceHolder.Callback>()
    /** The cloud PCs and hosts that had a session, and whether a session screen was open at the last step. */
    private val sessionPcs = LinkedHashSet<Any>()
    /**
     * Holds whether a ConnectHostActivity was open at the last dump, so the step that closes it
     * still prints the far end once more.
     */
    private var sessionShown = false
    /** The phone's clipboard text as last printed or copied by a step. */
    private var phoneClip: String? = null
    /** The sign-in screens of Google's and Facebook's libraries, by the name that signin: gives them. */
    private val signIns = mapOf(SignInHubActivity::class.java.name to "google", FacebookActivity::class.java.name to "facebook")
    /** The sign-in the app started and waits for: the screen that started it, and its intent. */
    private var signIn: Pair<Activity, Intent>? = null

    /** Play services on the start command's phone: present, so that the app's Google sign-in goes its own way (billing stays unpaid). */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        /**
         * Both overloads answer SUCCESS, so the app finds Play services whichever overload it
         * calls.
         */
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }

    /**
     * Play services' sign-in client there: a sign-out is done at once, as Play services answers it (no Play services
     * process answers the library's call here: after the first, it waits for ever).
     */
    @Implements(GoogleSignInClient::class)
    class SignInClient {
        @Implementation
        fun signOut(): Task<Void> = Tasks.forResult(null)
    }

    @Test
    fun start() {
        // The servers start first, so the launcher's first calls find something answering.
        startServers()
        val app = RuntimeEnvironment.getApplication()
        // Providers are created before any activity, as at a phone's start.
        installProviders(app)
        launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A blank -Ddeeplink counts as none, and the plain launcher intent is used.
        System.getProperty("deeplink")?.takeIf { it.isNotBlank() }?.let {
            launch.action = Intent.ACTION_VIEW
            launch.data = Uri.parse(it)
        }
        // Opens a copy, so changes an activity makes to its own intent never reach launch.
        open(Intent(launch))
        // The first settle is longer than a step's, to let the launcher's startup calls answer.
        settle(1500)
        dump("start")
        // Steps are split on ';', trimmed, and blanks dropped: "tap:login; wait:500;" gives
        // tap:login and wait:500. Each step gets an 800 ms settle before its dump.
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            runStep(step)
            settle(800)
            dump(step)
        }
        out.close()
    }

    private fun startServers() = standin.Servers.start()

    private fun open(intent: Intent) {
        // A class that is not in the build is reported and never put on the stack, so follow
        // carries on with the screens that exist.
        val cls = try {
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            out.println("!! ${intent.component!!.className} is not in the build yet (see build/excluded.txt)")
            return
        }
        // Turned before the activity is built, so it is created in the orientation its manifest
        // entry asks for.
        turn(intent)
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(controller)
        // A failure is printed with its stack trace, but the controller stays on the stack, so
        // later steps still see that screen.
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
            // Each pass moves the device clock 50 ms on the main looper, then lets follow and
            // createSurfaces act on what ran. The 20 ms real sleep gives background threads time.
            // The do-while makes at least one pass, even for ms 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            follow()
            createSurfaces()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * As a phone creates the surface of a shown SurfaceView: each callback of the app's is told once, with a surface
     * (Robolectric's holder has none). The view's own callback (a GLSurfaceView's GL thread) is left: no GL here.
     */
    private fun createSurfaces() = roots().flatMap { visible(it) }.filterIsInstance<SurfaceView>().forEach { view ->
        val holder = object : SurfaceHolder by view.holder {
            // Each call gives a new Surface on a new SurfaceTexture.
            override fun getSurface() = Surface(SurfaceTexture(0))
        }
        // A callback that a view adds after a pass is told at a later settle pass, because only
        // callbacks not yet in surfaceTold get through the filter.
        shadowOf(view).fakeSurfaceHolder.callbacks.filter { it !== view && surfaceTold.add(it) }.forEach {
            it.surfaceCreated(holder)
            // The size passed is the view's laid-out size at that moment.
            it.surfaceChanged(holder, 1, view.width, view.height)
        }
    }

    /** Starts the activities the app asked for, delivers results and drops the finished ones. */
    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val current = top()
            // Intents started from the top screen are read first, then those started from the
            // application context. The loop ends when neither has one left.
            val next = (current?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity) ?: break
            // An intent with no component (an implicit one, such as a browser VIEW), a class not
            // in the app, or a sign-in screen is reported and never run.
            if (next.component == null || !isOwn(next)) {
                out.println("-> outside intent: ${next.action} ${next.dataString ?: ""}")
                signIns[next.component?.className]?.let { name ->
                    signIn = current?.let { it to next }
                    out.println("-> the $name sign-in waits for an answer (signin:$name=... or back)")
                }
                // Only the first outside screen pauses the top. Another one while background is
                // set changes nothing. Errors from pause or stop are dropped.
                if (background == null) background = stack.lastOrNull()?.also { try { it.pause().stop() } catch (e: Throwable) { } }
                continue
            }
            val previous = stack.lastOrNull()
            // The old top is paused before the new screen opens and stopped after, the order a
            // phone uses. If it finished meanwhile, it is not stopped, and the pass below drops
            // it.
            try { previous?.pause() } catch (e: Throwable) { }
            open(next)
            if (previous != null && !previous.get().isFinishing) try { previous.stop(); stopped += previous } catch (e: Throwable) { }
        }
        // Finished entries are collected first and handled after, because handling removes them
        // from the stack.
        val finished = stack.filter { it.get().isFinishing || it.get().isDestroyed }
        for (c in finished) {
            val act = c.get()
            val index = stack.indexOf(c)
            // The caller is the entry just below, read before the removal. The bottom screen has
            // no caller, so its result goes nowhere.
            val caller = stack.getOrNull(index - 1)?.get()
            stack.remove(c)
            stopped.remove(c)
            // A screen already destroyed only needs removing.
            if (!act.isDestroyed) try { c.pause().stop().destroy() } catch (e: Throwable) { }
            // The result is delivered to the caller whether or not it started this screen for a
            // result.
            caller?.let { shadowOf(it).receiveResult(act.intent, shadowOf(act).resultCode, shadowOf(act).resultIntent) }
            // The new top is restarted only if it was stopped earlier. It is turned first, so it
            // comes back in its own orientation.
            stack.lastOrNull()?.let { if (stopped.remove(it) && !it.get().isFinishing) try { turn(it.get().intent); it.restart().resume() } catch (e: Throwable) { } }
        }
    }

    /** As a phone turns: landscape for a screen whose manifest entry asks for it, else upright. */
    private fun turn(intent: Intent) {
        // A missing component or manifest entry counts as unspecified, so such a screen is shown
        // upright.
        val orientation = runCatching { RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).screenOrientation }
            .getOrDefault(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        val landscape = orientation in listOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
        // Nothing happens when the phone already stands as asked, so opening a screen in the same
        // orientation resizes no window.
        if (landscape == (RuntimeEnvironment.getApplication().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) return
        // The same sizes as the class's config, swapped for landscape.
        RuntimeEnvironment.setQualifiers(if (landscape) "w891dp-h411dp-land" else "w411dp-h891dp-port")
        // The windows already shown take the turned screen's size.
        windows().forEach { Shadow.extract<ShadowViewRootImpl>(it.viewRootImpl).callDispatchResized() }
    }

    /**
     * Sign-in screens count as outside even though their classes load, so they wait for a signin:
     * or back step instead of running.
     */
    private fun isOwn(intent: Intent): Boolean = intent.component!!.className !in signIns && try {
        Class.forName(intent.component!!.className); true
    } catch (e: ClassNotFoundException) { false }

    private fun runStep(step: String) {
        val backend = standin.Servers.backend
        // Placeholders are filled before the split, with empty text when the backend has no code
        // or puzzle yet. The split is only at the first ':', so the argument keeps its colons:
        // "type:mail=a:b" gives the verb type and the argument "mail=a:b".
        val (verb, arg) = step.replace("{code}", backend.codes.values.lastOrNull() ?: "")
            .replace("{hole}", backend.puzzles.values.lastOrNull()?.x?.toString() ?: "")
            .split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> reach(arg)?.let { tap(it, arg) } ?: out.println("!! no visible view $arg")
            "text" -> listOf(false, true).firstNotNullOfOrNull { scrolled ->
                roots().flatMap { visible(it, scrolled) }.lastOrNull { (it as? TextView)?.text?.toString() == arg }
            }?.takeIf { reveal(it) }?.let { tap(it, arg) } ?: out.println("!! no visible text '$arg'")
            "key" -> {
                // An unknown name, such as key:BACKK, gives KEYCODE_UNKNOWN.
                val code = KeyEvent.keyCodeFromString("KEYCODE_$arg")
                // Gamepad buttons come from a gamepad source, so the app's controller handling
                // sees them; other keys come from a keyboard.
                val source = if (KeyEvent.isGamepadButton(code)) InputDevice.SOURCE_GAMEPAD else InputDevice.SOURCE_KEYBOARD
                val time = SystemClock.uptimeMillis()
                // Down and up share one time and go to the top activity, which passes them to its
                // window.
                listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top()?.dispatchKeyEvent(KeyEvent(time, time, it, code, 0, 0, 1, 0, 0, source)) }
            }
            "copy" -> {
                // phoneClip is set as well, so dumpSession does not print the user's own copy
                // back.
                clipboard().setPrimaryClip(ClipData.newPlainText("text", arg))
                phoneClip = arg
            }
            "hostcopy" -> standin.RelayServers.hosts.values.filter { it.session != null }.forEach { it.copy(arg) }
            "type" -> {
                // "type:email=a" gives the id email and the text "a". With no '=', the text is
                // empty.
                val (id, text) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                (reach(id) as? EditText)?.setText(text) ?: out.println("!! no edit text $id")
            }
            "swipe" -> find(arg)?.let { swipe(it) } ?: out.println("!! no visible view $arg")
            "pull" -> find(arg)?.let { swipe(it, down = true) } ?: out.println("!! no visible view $arg")
            "drag" -> {
                // A missing or non-number value drags the slider to 0.
                val (id, value) = arg.split('=', limit = 2).let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 0) }
                (reach(id) as? AbsSeekBar)?.let { drag(it, value) } ?: out.println("!! no slider $id")
            }
            "allow", "pick" -> {
                // The background screen is restarted but not resumed until the answer is in, the
                // order in which a phone brings a screen back from a result.
                val back = background?.also { background = null; it.restart() }
                // A pick turns the file path into an absolute one, taken from the working
                // directory.
                if (top()?.let { answerOutside(it, if (verb == "pick") File(arg).absoluteFile else null) } != true)
                    out.println("!! no outside screen waits for an answer")
                // It is resumed even when nothing was answered.
                back?.resume()
            }
            "back" -> if (signIn != null) answerSignIn(Activity.RESULT_CANCELED, null) else background?.let { background = null; it.restart().resume() } ?: backKey()
            "signin" -> {
                // "signin:google=7" gives the fields ["7"]; the email and name it lacks become
                // empty.
                val (name, fields) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" }.split(',') }
                // If the name doesn't match the waiting sign-in, that sign-in keeps waiting.
                val request = signIn?.second?.takeIf { signIns[it.component!!.className] == name } ?: return out.println("!! no sign-in waits for an answer")
                // Any name other than google is answered with facebookResult, which gets the
                // request and the first field.
                answerSignIn(Activity.RESULT_OK, if (name == "google") googleResult(fields[0], fields.getOrElse(1) { "" }, fields.getOrElse(2) { "" })
                    else facebookResult(request, fields[0]))
            }
            "page" -> pressPageButton(arg)
            "open" -> {
                // ".X?a=1&b" gives the class packageName + ".X" with the extra a = "1"; b has no
                // '=' and is dropped. Every extra is a String.
                val (name, extras) = arg.split('?', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val app = RuntimeEnvironment.getApplication()
                val intent = Intent().setClassName(app, if (name.startsWith(".")) app.packageName + name else name)
                extras.split('&').filter { '=' in it }.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                // Started through the top screen, so follow opens it at the next settle pass like
                // any start by the app. With no screen open, it is opened at once.
                top()?.startActivity(intent) ?: open(intent)
            }
            "restart" -> {
                // A second start in the same process: every screen closes, saved preferences and files stay.
                for (c in stack.reversed()) {
                    // Screens close newest first. Each call is tried on its own, so a pause that
                    // throws still lets stop and destroy run.
                    listOf({ c.pause() }, { c.stop() }, { c.destroy() }).forEach { try { it() } catch (e: Throwable) { } }
                }
                // The stack is emptied before the launcher opens, so follow finds no old screen to
                // deliver a result to.
                stack.clear()
                stopped.clear()
                open(Intent(launch))
            }
            "wait" -> settle(arg.toLongOrNull() ?: 1000)
            else -> out.println("!! unknown step $step")
        }
    }

    /** Answers the sign-in that waits as its screen does when the user picks an account or backs out; the app comes back. */
    private fun answerSignIn(resultCode: Int, data: Intent?) {
        // With no sign-in waiting, nothing happens.
        val (caller, request) = signIn ?: return
        signIn = null
        // The background screen comes back in the same order as for allow and pick: restarted,
        // then answered, then resumed.
        val back = background?.also { background = null; it.restart() }
        // The result goes to the screen that started the sign-in, even if it is no longer on top.
        shadowOf(caller).receiveResult(request, resultCode, data)
        back?.resume()
    }

    /** A click on a view that takes clicks; else a tap on the view's middle by touch, if its clickable holder is enabled. */
    private fun tap(view: View, name: String) = when {
        // Enabled is checked on the nearest clickable ancestor, or on the view itself, so a text
        // inside a disabled button reports disabled.
        !clickable(view).isEnabled -> out.println("!! $name is disabled")
        // performClick runs the click listener with no touch events. A view that takes no clicks
        // gets a real touch instead, so its parents' touch handling sees it.
        view.isClickable -> view.performClick()
        else -> touch(view)
    }

    /**
     * A finger put down and lifted at the view's middle, given to its window's root as a phone gives a touch: the
     * view that reads touches under that point gets it.
     */
    private fun touch(view: View) {
        // Window coordinates are used, since the event goes to the window's root: a 100x50 view at
        // (40, 200) is touched at (90, 225).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        // The finger lifts 50 ms after it goes down, at the same point.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The back key: to the window on top (a dialog or popup closes), or to the screen on top. */
    private fun backKey() {
        val window = roots().lastOrNull()
        // When the screen's own window is on top, or no window is shown, the activity gets
        // onBackPressed. Both branches return Unit.
        if (window == null || window === top()?.window?.decorView) return top()?.onBackPressed() ?: Unit
        // A dialog or popup window gets the key down and the key up.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { window.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /** Drags a finger from right to left across the view, as a user turns a page; or down it, as a list is pulled to load it again. */
    private fun swipe(view: View, down: Boolean = false) {
        // The finger passes 80%, 60%, 40% and 20% of the view; for a pull the order is turned
        // round to 20% up to 80%, going down.
        val steps = listOf(0.8f, 0.6f, 0.4f, 0.2f).map { if (down) 1 - it else it }
        // A view 400 px wide is swiped through 320, 240, 160 and 80 px at half its height.
        val points = steps.map { if (down) view.width / 2f to it * view.height else it * view.width to view.height / 2f }
        val time = SystemClock.uptimeMillis()
        // The events go to the view itself, in its own coordinates, at 0, 20, 40 and 60 ms, with
        // the lift at 80 ms: a quick drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0].first, points[0].second, 0))
        for (i in 1 until points.size) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20L * i, MotionEvent.ACTION_MOVE, points[i].first, points[i].second, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20L * points.size, MotionEvent.ACTION_UP, points.last().first, points.last().second, 0))
    }

    private fun pressPageButton(label: String) {
        // The last visible WebView in window order is taken, so a page in the newest window wins.
        val web = roots().flatMap { visible(it) }.filterIsInstance<WebView>().lastOrNull() ?: return out.println("!! no web page")
        // The first button whose label matches gives its method and argument text, as the page
        // source has them.
        val (method, argument) = pageButtons(web).firstOrNull { it[2] == label } ?: return out.println("!! no page button '$label'")
        // The call goes to the object registered under "_dsbridge" and passes the argument's
        // source text. An answer, if any, is printed.
        val answer = (shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge).call(method, argument, "answer")
        out.println("  page called $method($argument)" + (answer?.let { ", answer: $it" } ?: ""))
    }

    /** The buttons of a page of the stand-in (WebRoutes.kt): method, argument, label. */
    private fun pageButtons(web: WebView): List<List<String>> = pages.getOrPut(web.url ?: "") {
        // The page is read again from its URL. A failed read gives no buttons, and that empty list
        // stays cached for the URL.
        val html = try { java.net.URL(web.url).readText() } catch (e: Exception) { "" }
        // An onclick of bridge("login", {"a":1}) with the label Go gives ["login", "{\"a\":1}",
        // "Go"]. The argument runs up to the first ")'".
        Regex("<button onclick='bridge\\(\"([^\"]+)\", (.*?)\\)'>(.*?)</button>").findAll(html).map { it.groupValues.drop(1) }.toList()
    }

    private fun clickable(view: View): View {
        var v: View? = view
        // Walks up the parents to the first clickable one; when there is none, the view itself is
        // returned.
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun find(spec: String, scrolled: Boolean = false): View? {
        // "item#2" asks for the second match. A bad N counts as 1. N 0, or N past the matches,
        // gives null.
        val (name, nth) = spec.split('#', limit = 2).let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 1) }
        // The newest window comes first, and views within a window are in tree order.
        val matches = roots().reversed().flatMap { visible(it, scrolled) }.filter { idName(it) == name }
        return matches.getOrNull(nth - 1)
    }

    /** The view [spec] names, as a user reaches it: one on screen, else one scrolled out of sight, scrolled into view. */
    private fun reach(spec: String): View? = (find(spec) ?: find(spec, scrolled = true))?.takeIf { reveal(it) }

    /**
     * Scrolls each scrolling container holding [view], innermost first, by a finger's drags until the view lies within
     * its shown part, as a user scrolls to a view before touching it. False when the view is still not on the screen
     * (a pager's other page).
     */
    private fun reveal(view: View): Boolean {
        var scroller = view.parent as? ViewGroup
        while (scroller != null) {
            // A RecyclerView's direction comes from its layout manager. ScrollView and
            // NestedScrollView only scroll down.
            val across = scroller is HorizontalScrollView || (scroller as? RecyclerView)?.layoutManager?.canScrollHorizontally() == true
            val down = scroller is ScrollView || scroller is NestedScrollView || (scroller as? RecyclerView)?.layoutManager?.canScrollVertically() == true
            if (across || down) {
                // At most 10 drags per container, so a view that can't be brought inside stops
                // trying.
                for (i in 1..10) {
                    // The mapping places the view in the scroller's content without the scroller's
                    // own scroll, so the next line moves the rectangle into the shown part.
                    val r = Rect(0, 0, view.width, view.height).also { scroller!!.offsetDescendantRectToMyCoords(view, it) }
                    r.offset(-scroller.scrollX, -scroller.scrollY)
                    // The shown part is the container less its padding.
                    val dx = if (across) outside(r.left, r.right, scroller.paddingLeft, scroller.width - scroller.paddingRight) else 0
                    val dy = if (down) outside(r.top, r.bottom, scroller.paddingTop, scroller.height - scroller.paddingBottom) else 0
                    if (dx == 0 && dy == 0) break
                    fingerScroll(scroller, dx, dy)
                }
            }
            // Outer containers are handled after the inner ones have moved the view.
            scroller = scroller.parent as? ViewGroup
        }
        // A view on a pager's other page fails here even after scrolling.
        return onScreen(view)
    }

    /** How far the span [start, end] lies outside [from, to]: negative above or left, positive below or right. */
    private fun outside(start: Int, end: Int, from: Int, to: Int) = when {
        // With the shown part 0..600, a span 100..900 gives minOf(300, 100) = 100. A view taller
        // than the shown part is scrolled only until its top lies at the top, never past it.
        start < from -> start - from
        end > to -> minOf(end - to, start - from)
        else -> 0
    }

    /** A finger put down in the middle of [scroller], moved against [dx], [dy] (at most 2/5 of its size), held still and lifted. */
    private fun fingerScroll(scroller: View, dx: Int, dy: Int) {
        val shown = Rect().also { scroller.getGlobalVisibleRect(it) }
        val x = shown.exactCenterX()
        val y = shown.exactCenterY()
        // The finger moves against the distance to scroll, at most 2/5 of the shown size: with 400
        // px shown and dx 500, the finger moves 160 px left.
        val toX = x - dx.toFloat().coerceIn(-0.4f * shown.width(), 0.4f * shown.width())
        val toY = y - dy.toFloat().coerceIn(-0.4f * shown.height(), 0.4f * shown.height())
        val time = SystemClock.uptimeMillis()
        // Events 0 to 5 (down, then moves to 20%..100%) come at 0 to 100 ms. The last move and the
        // lift come at 520 and 540 ms, so the finger is held still first and the list stops where
        // it was dragged rather than flinging on.
        val events = listOf(MotionEvent.ACTION_DOWN to 0f) + (1..5).map { MotionEvent.ACTION_MOVE to it / 5f } +
            listOf(MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
        events.forEachIndexed { i, (action, part) ->
            val at = time + if (i < 6) 20L * i else 400L + 20 * i
            scroller.rootView.dispatchTouchEvent(MotionEvent.obtain(time, at, action, x + (toX - x) * part, y + (toY - y) * part, 0))
        }
        // 300 ms of device time let the scroll settle before reveal measures again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** The windows the phone shows: those of the screen on top (its dialogs and popups) and those of no screen (toasts). */
    private fun roots(): List<View> {
        val screens = stack.mapNotNull { it.get().window?.peekDecorView() }
        val top = top()
        // Of the screens' own windows, only the top screen's counts. Other windows count when they
        // belong to no activity or to the top one.
        return windows().filter { if (it in screens) it === top?.window?.peekDecorView() else owner(it.context).let { o -> o == null || o === top } }
    }

    /** Every window still open, of the screens in the stack too. */
    private fun windows(): List<View> {
        val wm = WindowManagerGlobal.getInstance()
        // A window counts when it is shown, or is VISIBLE even if not shown yet.
        return wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown || it.visibility == View.VISIBLE }
            .filter { owner(it.context)?.isDestroyed != true }
    }

    /** Shown and on the screen: not a page a pager keeps off to the side, nor scrolled out (a WebView has no size here). */
    private fun onScreen(view: View) = view.visibility == View.VISIBLE && (view.getGlobalVisibleRect(Rect()) || view is WebView)

    /** The views shown, with those laid out in a scrolling container but scrolled out of sight when [scrolled]. */
    private fun visible(view: View, scrolled: Boolean = false): List<View> {
        // INVISIBLE and GONE views are never walked. With scrolled, VISIBLE views clipped off
        // screen are walked too.
        if (!onScreen(view) && !(scrolled && view.visibility == View.VISIBLE)) return emptyList()
        val all = arrayListOf(view)
        // Depth first, parent before children: find and the text step pick their matches in this
        // order.
        if (view is ViewGroup) for (i in 0 until view.childCount) all += visible(view.getChildAt(i), scrolled)
        return all
    }

    /**
     * Ids under 0x01000000 and NO_ID are never looked up; a failed lookup also gives null, so such
     * views are matched and printed unnamed.
     */
    private fun idName(view: View): String? = if (view.id == View.NO_ID || view.id < 0x01000000) null else try {
        view.resources.getResourceEntryName(view.id)
    } catch (e: Exception) { null }

    private fun dump(step: String) {
        // Extras are sorted by key so the output is the same each run, as " {a=1, b=x}".
        val extras = top()?.intent?.extras?.let { e -> e.keySet().sorted().joinToString(", ", " {", "}") { "$it=${e.get(it)}" } } ?: ""
        val turned = if (top()?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) " (landscape)" else ""
        out.println("=== after $step: ${top()?.javaClass?.name ?: "no activity"}$extras$turned")
        for (root in roots()) {
            out.println("  [window ${root.javaClass.simpleName}]")
            print(root, 2)
        }
        // A toast is printed only when the count grew since the last dump, and then only the
        // latest one's text.
        val count = ShadowToast.shownToastCount()
        if (count > toasts) out.println("  toast: ${toastText()}")
        toasts = count
        dumpSession()
        out.flush()
    }

    /** While a session screen is open (and at the step that closes it): what the PC at the far end received. */
    private fun dumpSession() {
        // Open means a ConnectHostActivity that is not finishing, anywhere in the stack.
        val open = stack.any { it.get() is ConnectHostActivity && !it.get().isFinishing }
        // The set keeps first-seen order and no duplicates, so a PC whose session ended is still
        // listed.
        sessionPcs.addAll(standin.Servers.backend.cloudPcs.values.filter { it.hasSession } + standin.RelayServers.hosts.values.filter { it.session != null })
        // Printed while a session screen is open, and at the one step after it closed.
        if (open || sessionShown) sessionPcs.forEach { out.println("  " + if (it is standin.CloudPc) cloudPc(it) else host(it as standin.Host)) }
        sessionShown = open
        // Only the first item's text is compared and printed.
        val clip = clipboard().primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        if (clip != null && clip != phoneClip) out.println("  phone clipboard: \"$clip\"")
        phoneClip = clip
    }

    /**
     * All fields are read while holding pc's monitor.
     */
    private fun cloudPc(pc: standin.CloudPc) = synchronized(pc) {
        "cloud PC: ${pc.computer["computername"]} ${if (pc.isRunning) "running" else "not running"}, ${pc.width}x${pc.height}, " +
            "cursor ${pc.cursorX},${pc.cursorY}, buttons down ${pc.buttonsDown.keys}, presses ${pc.presses.size}, wheel ${pc.wheel}, " +
            "keys ${pc.keys.takeLast(5)} down ${pc.keysDown}, caps ${onOff(pc.capsLock)} num ${onOff(pc.numLock)} insert ${onOff(pc.insert)}, " +
            "clipboard \"${pc.clipboard}\", ${if (pc.muted) "muted" else "sound on"}, Windows password ${pc.password}, " +
            "restarts ${pc.restarts}, repairs ${pc.repairs}, ${pc.codec} bitrate ${pc.bitrateId}, partitions ${pc.partitions}, " +
            "last commands ${pc.commands.takeLast(3)}"
    }

    private fun host(host: standin.Host): String {
        val masks = host.mouseEvents.map { it.mask }
        // A press is a non-zero mask after a zero one (or at the start): masks [0, 1, 1, 0, 1]
        // count 2 presses.
        val presses = masks.indices.count { masks[it] != 0 && masks.getOrElse(it - 1) { 0 } == 0 }
        // Only key events with the 4 bit of their flags set are listed, by USB keycode.
        val keys = host.keyEvents.filter { it.flags and 4 != 0 }.map { it.usbKeycode }
        return "host: ${host.id} ${host.power}, ${host.width}x${host.height}, cursor ${host.cursorX},${host.cursorY}, " +
            "buttons down ${masks.lastOrNull() ?: 0}, presses $presses, keys (USB) ${keys.takeLast(5)} down ${host.pressedKeys}, " +
            "clipboard \"${host.clipboard}\", audio ${if (host.audioPaused) "paused" else "on"}, video ${if (host.videoPaused) "paused" else "on"}, " +
            "Windows user ${host.systemUser} password ${host.systemPassword}, disks ${host.mountedDisks}, partitions ${host.expandedPartitions}"
    }

    private fun onOff(on: Boolean) = if (on) "on" else "off"

    private fun clipboard() = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)

    private fun print(view: View, depth: Int) {
        // An off-screen view is skipped with its whole subtree.
        if (!onScreen(view)) return
        val id = idName(view)
        val text = when (view) {
            is EditText -> "[${view.text}]" + (view.hint?.let { " hint='$it'" } ?: "")
            is AbsSeekBar -> "${view.progress} of ${view.max}"
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }
            else -> null
        }
        val checked = (view as? CompoundButton)?.let { if (it.isChecked) " (checked)" else "" } ?: ""
        // A view with neither id nor text prints no line, but its children are still printed one
        // level deeper.
        if (id != null || text != null) {
            // Newlines become spaces, so each view stays on one line.
            out.println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { "#$it" } ?: "") + (text?.let { ": ${it.replace('\n', ' ')}" } ?: "") + checked)
        }
        if (view is WebView) {
            // This may read the page over the network the first time its URL is seen.
            out.println("  ".repeat(depth) + "WebView: ${view.url} buttons: ${pageButtons(view).joinToString { it[2] }}")
            shadowOf(view).lastEvaluatedJavascript?.let { out.println("  ".repeat(depth + 1) + "the app ran in the page: $it") }
        }
        // Children are printed one level deeper, in child order.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
