/*
 * Runs whole sessions with an older PC against servers started by Servers, checking the relay
 * host's recorded events for what reaches it. session() builds ConnectHostActivity, fakes the soft
 * surface's creation and waits for the first frame; olderPcSession() logs in and passes the older
 * PC's row as the "cptInfo" extra. The tests then tap and press keys, restart the PC, or connect
 * from the test screen. waitFor polls a condition for up to 30 seconds, advancing the main looper
 * and sleeping so both main-thread work and the socket threads move on.
 */
package com.dalmefen.cloudpc.connectmanager

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.input.InputManager
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.activity.test.TestActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import com.dalmefen.cloudpc.view.keyboard.AxisHatThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.Backend
import standin.Host
import standin.RelayServers
import standin.Servers
import java.time.Duration

/** An older PC's session, and the test screen's connect, through ConnectHostActivity, HostConnectManager and the socket threads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OldPcSessionTest {
    /**
     * The first host known to the relay servers; tests read its events, session, power and
     * password.
     */
    private lateinit var host: Host

    @Before fun servers() {
        // Servers are started and then reset, so each test begins from the same server state.
        Servers.start()
        Servers.reset()
        host = RelayServers.hosts.values.first()
        // Every test runs with encryptMode on in LoginManager.
        LoginManager.encryptMode = true
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, thirty seconds from the first check.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Each round runs 50 ms of main-looper time and then sleeps 10 ms for real, so work on
            // other threads gets time as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The session screen as a phone shows it: its soft surface is created, the session counts as connected at the first frame. */
    private fun session(intent: Intent): ActivityController<ConnectHostActivity> {
        val controller = Robolectric.buildActivity(ConnectHostActivity::class.java, intent).setup()
        val view = controller.get().findViewById<SurfaceView>(R.id.surfaceview_soft)
        // The holder delegates to the view's own holder but hands out a Surface made on a
        // SurfaceTexture.
        val holder = object : SurfaceHolder by view.holder {
            override fun getSurface() = Surface(SurfaceTexture(0))
        }
        // Every callback on the fake holder except the view itself is told the surface exists,
        // then that it measures 411 by 891.
        shadowOf(view).fakeSurfaceHolder.callbacks.filter { it !== view }.forEach {
            it.surfaceCreated(holder)
            it.surfaceChanged(holder, 1, 411, 891)
        }
        // The loading page hiding marks the first frame, after which the session counts as
        // connected.
        waitFor("the first frame") { controller.get().findViewById<View>(R.id.connectingloadingpage).visibility != View.VISIBLE }
        return controller
    }

    /** The session screen of the demo account's older PC, opened from its Cloud PC row. */
    private fun olderPcSession(): ActivityController<ConnectHostActivity> {
        // The demo account is logged in on the servers' backend and its token stored in
        // LoginManager.
        val account = Servers.backend.logIn(Servers.backend.account(Backend.DEMO_EMAIL)!!)
        LoginManager.token = account.token
        // The first computer with serverIsNew 0 is the older PC; its map is turned into JSON and
        // back into a ComputerItemBean.
        val pc = JSON.parseObject(JSON.toJSONString(account.computers.first { it["serverIsNew"] == 0 }), ComputerItemBean::class.java)
        return session(Intent(RuntimeEnvironment.getApplication(), ConnectHostActivity::class.java).putExtra("cptInfo", pc))
    }

    @Test fun anOlderPcConnectsThroughTheRouterAndRelayAndTakesTapsAndKeys() {
        // A game controller is plugged in: the session polls its axes while it lasts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager::class.java)).addInputDevice(InputDevice.Builder().setId(7)
            .setName("pad").setExternal(true).setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK).build())
        val controller = olderPcSession()
        val desktop = controller.get().findViewById<DesktopView>(R.id.desktopview)
        val down = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap; the host must record a mouse
        // event with mask 1.
        desktop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200f, 300f, 0))
        desktop.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200f, 300f, 0))
        waitFor("the click at the host") { host.mouseEvents.any { it.mask == 1 } }
        // A custom key and a rocker key are each sent as a down and an up, then the phone's A key.
        desktop.onCustomKeyDown(0x70014, true)
        desktop.onCustomKeyDown(0x70014, false)
        desktop.onCustomRockerKeyDown(0x7001A, true)
        desktop.onCustomRockerKeyDown(0x7001A, false)
        controller.get().onKeyDown(KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        // The wait ends on the host seeing usbKeycode 0x70004 from the phone's key.
        waitFor("the key at the host") { host.keyEvents.any { it.usbKeycode == 0x70004 } }
        // A custom key and a rocker key reach the host once each, before the phone's key on the same link.
        assertEquals(listOf(0x70014 to 4, 0x70014 to 0, 0x7001A to 4, 0x7001A to 0), host.keyEvents.dropLast(1).map { it.usbKeycode to it.flags })
        // The AxisHatThread instances alive now are collected so their end can be checked after
        // the activity is destroyed.
        val axisThreads = Thread.getAllStackTraces().keys.filterIsInstance<AxisHatThread>()
        assertTrue(axisThreads.isNotEmpty())
        // Pausing, stopping and destroying the activity must end the host's session and the axis
        // threads.
        controller.pause().stop().destroy()
        waitFor("the end of the session") { host.session == null }
        waitFor("the end of the controller's axis thread") { axisThreads.none { it.isAlive } }
    }

    /** A restart of the PC ends its session once, as a plain disconnect and not as an error. */
    @Test fun restartingAnOlderPcEndsItsSessionOnceWithoutAnError() {
        val controller = olderPcSession()
        val ends = mutableListOf<Int?>()
        val desktop = controller.get().findViewById<DesktopView>(R.id.desktopview)
        // The listener delegates to the activity but records each disconnect's errorType before
        // passing it on.
        desktop.desktopViewListener = object : OnDesktopViewListener by controller.get() {
            override fun onDisConnect(errorType: Int?, reason: String?) {
                ends += errorType
                controller.get().onDisConnect(errorType, reason)
            }
        }
        // The call with 1 is expected to put the host into "rebooting" and finish the screen.
        desktop.onDesconnectDesktop(1)
        waitFor("the end of the session") { controller.get().isFinishing }
        assertEquals("rebooting", host.power)
        // Thirty seconds of main-looper time let any delayed second disconnect run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Exactly one disconnect, with a null errorType.
        assertEquals(listOf<Int?>(null), ends)
        // The result intent carries no errorType extra.
        assertFalse(shadowOf(controller.get()).resultIntent.hasExtra("errorType"))
    }

    @Test fun theTestScreenListsTheRoomsAndConnectsToTheHostInTestMode() {
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java) // as the manifest has it
        val controller = Robolectric.buildActivity(TestActivity::class.java).setup()
        val screen = controller.get()
        // The test waits until the room list has at least one row.
        waitFor("the room list") { screen.findViewById<RecyclerView>(R.id.roomlist).adapter!!.itemCount > 0 }
        // The router port and the host's password are typed in before connecting.
        screen.findViewById<EditText>(R.id.routerportet).setText(RelayServers.routerPort.toString())
        screen.findViewById<EditText>(R.id.hostpasswordet).setText(host.password)
        screen.findViewById<View>(R.id.connectbtn).performClick()
        waitFor("the session screen") { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        // Connecting from this screen turns LoginManager's test mode on.
        assertTrue(LoginManager.testMode)
        // The started intent carries a ComputerItemBean whose connectid is the host's id as a
        // string.
        assertEquals(host.id.toString(), (intent.getSerializableExtra("cptInfo") as ComputerItemBean).connectid)
        // The intent is opened as a session; the host must then hold a session.
        session(intent)
        assertTrue(host.session != null)
    }
}
