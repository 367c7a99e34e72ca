package com.dalmefen.cloudpc.connectmanager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.activity.test.TestActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.account.slidePuzzle
import com.dalmefen.cloudpc.computers.confirm
import com.dalmefen.cloudpc.computers.demoLoggedIn
import com.dalmefen.cloudpc.computers.disk
import com.dalmefen.cloudpc.computers.next
import com.dalmefen.cloudpc.computers.open
import com.dalmefen.cloudpc.computers.onScreen
import com.dalmefen.cloudpc.computers.pc
import com.dalmefen.cloudpc.computers.returnResult
import com.dalmefen.cloudpc.computers.row
import com.dalmefen.cloudpc.computers.settle
import com.dalmefen.cloudpc.computers.show
import com.dalmefen.cloudpc.computers.tap
import com.dalmefen.cloudpc.fragment.computer.ComputerFragment
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.awaitCalls
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.shownWindows
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.view.LongPressView
import com.dalmefen.cloudpc.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import standin.Backend
import standin.CloudPc
import standin.Servers
import standin.SessionRoutes
import standin.cloudPc

/** The remote session over WebRTC and its menu, from the Cloud PC list, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class WebrtcSessionTest {
    /**
     * Set by connectTapped or by a test itself; tests read pc, disk and verification-code records
     * from it. aPcUsedByAnotherTerminalShowsTheDialog leaves it unset and uses Servers.backend
     * instead.
     */
    private lateinit var backend: Backend

    /**
     * Runs cancelCalls after every test, passed or failed.
     */
    @After
    fun endCalls() = cancelCalls()

    /** Cloud PC 1 connected from its row's button, its first frame shown. */
    private fun connected(): Pair<ConnectHostActivity, CloudPc> {
        val list = connectTapped()
        // next() is only called once a started activity is pending on the list's activity.
        waitUntil { shadowOf(list.requireActivity()).peekNextStartedActivity() != null }
        val session = next(list.requireActivity()) as ConnectHostActivity
        // Up to 20 s, as the session must finish connecting before the loading page is hidden.
        waitUntil(20_000) { session.findViewById<View>(R.id.connectingloadingpage)?.visibility == View.GONE }
        return session to backend.cloudPcs["pc1"]!!
    }

    /** The Cloud PC list with Cloud PC 1's connect button tapped. */
    private fun connectTapped(): ComputerFragment {
        // The backend is stored before the list is shown, so the caller can change a pc's record
        // between the tap and the session start.
        backend = demoLoggedIn()
        val list = show(ComputerFragment())
        tap(row(list.requireView().findViewById(R.id.computer_list), "Cloud PC 1").findViewById(R.id.item_go_computer))
        return list
    }

    /**
     * Sends one gesture: the first point is ACTION_DOWN, the last is ACTION_UP and any between are
     * ACTION_MOVE, 30 ms apart from a shared down time. Two equal points give a tap: DOWN at
     * start, UP at start + 30 ms. A single point only gives DOWN.
     */
    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 30L * i, action, x, y, 0))
        }
    }

    /** The session's menu, opened from its top bar. */
    private fun menu(session: ConnectHostActivity) {
        val center = session.findViewById<View>(R.id.menu_center_rb)
        // If the menu's center button is hidden, a tap on the menu button brings the bar up first.
        if (!center.isShown) touch(session.findViewById(R.id.menubtn), 5f to 5f, 5f to 5f)
        waitUntil { center.isShown }
        center.performClick()
        // The disconnect item being shown is taken as the sign that the menu is open.
        waitUntil { session.findViewById<View>(R.id.menulabby_disconnect).isShown }
    }

    @Test
    fun connectShowsTheDesktopAndBackLeavesTheSession() {
        val (session, pc) = connected()
        assertTrue(pc.hasSession)
        session.onBackPressed()
        waitUntil { session.isFinishing }
    }

    @Test
    fun aSessionThatFailsReturnsItsReasonToTheList() {
        val list = connectTapped()
        waitUntil { shadowOf(list.requireActivity()).peekNextStartedActivity() != null }
        // Set after the start is pending but before the session is built, so the session sees the
        // pc with showStatus "0".
        backend.pc("pc1")["showStatus"] = "0"
        val session = next(list.requireActivity())
        // Hands the session's result back to the list, which must show the reason as a toast.
        returnResult(session, list.requireActivity())
        waitUntil { toastText() == "The cloud PC is not running" }
    }

    @Test
    fun aPcUsedByAnotherTerminalShowsTheDialog() {
        // The pc is marked as used by another terminal, so the list asks first; confirming must
        // lead to one repair and then a session start.
        demoLoggedIn().cloudPc(Servers.backend.accounts[0], "pc1")!!.isUsedByOther = true
        val list = show(ComputerFragment())
        tap(row(list.requireView().findViewById(R.id.computer_list), "Cloud PC 1").findViewById(R.id.item_go_computer))
        confirm()
        waitUntil { Servers.backend.cloudPcs["pc1"]!!.repairs == 1 }
        waitUntil { shadowOf(list.requireActivity()).peekNextStartedActivity() != null }
    }

    @Test
    fun twoPcsUsedByAnotherTerminalLeaveOneDialog() {
        backend = demoLoggedIn()
        backend.pc("pc2")["showStatus"] = "1"
        // Both pcs are marked as used by another terminal, and both rows are tapped before
        // awaitCalls lets the backend answers run.
        listOf("pc1", "pc2").forEach { backend.cloudPc(backend.accounts[0], it)!!.isUsedByOther = true }
        val list = show(ComputerFragment()).requireView().findViewById<RecyclerView>(R.id.computer_list)
        tap(row(list, "Cloud PC 1").findViewById(R.id.item_go_computer))
        tap(row(list, "Cloud PC 2").findViewById(R.id.item_go_computer))
        awaitCalls()
        // Exactly one shown window may hold a visible confirm button.
        assertEquals(1, shownWindows().count { it.findViewById<View>(R.id.sure)?.isShown == true })
    }

    @Test
    fun aTapClicksAndADragMovesTheCursorOfTheCloudPc() {
        val (session, pc) = connected()
        val desktop = session.findViewById<View>(R.id.desktopview)
        // A tap at one spot must register a press on the Cloud PC.
        touch(desktop, 100f to 100f, 100f to 100f)
        waitUntil { pc.presses.isNotEmpty() }
        val before = pc.cursorX to pc.cursorY
        // A drag of 160 × 80 px in four moves must move the Cloud PC's cursor from where the tap
        // left it.
        touch(desktop, 100f to 100f, 140f to 120f, 180f to 140f, 220f to 160f, 260f to 180f)
        waitUntil { (pc.cursorX to pc.cursorY) != before }
    }

    @Test
    fun atTwiceTheScaleTheLeftEdgeOfTheViewIsAQuarterIntoTheDesktop() {
        val (session, pc) = connected()
        val desktop = session.findViewById<DesktopView>(R.id.desktopview)
        desktop.onScaleChange(2f)
        // Dragging 300 px to the left brings the view's left edge into play.
        touch(desktop, 310f to 100f, 210f to 100f, 110f to 100f, 10f to 100f)
        // At scale 2 the view spans half the desktop's width. With a quarter cut off each side,
        // its left edge is width / 4 into the desktop, e.g. 480 for a 1920-wide desktop.
        waitUntil { pc.cursorX == pc.width / 4 }
    }

    @Test
    fun backAtScaleOneTheLeftEdgeOfTheViewIsTheLeftEdgeOfTheDesktop() {
        val (session, pc) = connected()
        val desktop = session.findViewById<DesktopView>(R.id.desktopview)
        desktop.onScaleChange(2f)
        desktop.onScaleChange(1f)
        // Gives the scale change 100 ms to take effect before the drag.
        settle(100)
        touch(desktop, 310f to 100f, 210f to 100f, 110f to 100f, 10f to 100f)
        waitUntil { pc.cursorX == 0 }
    }

    @Test
    fun aQuickTapOfTheLeftMouseKeyShowsNoLongPressRing() {
        val (session, _) = connected()
        val desktop = session.findViewById<DesktopView>(R.id.desktopview)
        // Press and release at once, so no long press can have begun.
        desktop.onCustomMouseLeftClick(true)
        desktop.onCustomMouseLeftClick(false)
        settle(300)
        // After 300 ms no LongPressView child of the desktop view may be visible.
        assertTrue((0 until desktop.childCount).map { desktop.getChildAt(it) }.filterIsInstance<LongPressView>().none { it.isShown })
    }

    @Test
    fun aPcThatDoesNotAnswerInTimeIsRepairedAndConnects() {
        val list = connectTapped()
        waitUntil { shadowOf(list.requireActivity()).peekNextStartedActivity() != null }
        val pc = backend.cloudPcs["pc1"]!!
        // Set after the start is pending but before the session is built, so the first connect
        // attempt gets no answer.
        pc.isHung = true
        val session = next(list.requireActivity())
        // Within 20 s the pc must have been repaired once and the session must have finished
        // loading.
        waitUntil(20_000) { pc.repairs == 1 && session.findViewById<View>(R.id.connectingloadingpage)?.visibility == View.GONE }
    }

    @Test
    fun aLiveSessionWhoseSignallingDropsIsRepairedAndConnectsAgain() {
        val (_, pc) = connected()
        // cancelAll() cancels every queued and running call of the client's dispatcher.
        Httpclient.client.dispatcher().cancelAll() // the phone loses its link to the signalling server
        // The session must repair the pc once and get a session back, within 20 s.
        waitUntil(20_000) { pc.repairs == 1 && pc.hasSession }
    }

    @Test
    fun textCopiedOnThePhoneReachesTheCloudPc() {
        val (session, pc) = connected()
        val clipboard = session.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A clip set on the phone's clipboard while the session is open must be sent to the Cloud
        // PC.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "from the phone"))
        waitUntil { pc.clipboard == "from the phone" }
    }

    @Test
    fun repairReconnects() {
        val (session, pc) = connected()
        menu(session)
        session.findViewById<View>(R.id.menulabby_repair).performClick()
        confirm()
        // Confirming a repair from the menu must repair the pc once and reconnect, within 20 s.
        waitUntil(20_000) { pc.repairs == 1 && pc.hasSession }
    }

    @Test
    fun restartEndsTheSession() {
        val (session, pc) = connected()
        menu(session)
        // The disconnect item opens a dialog whose reboot option is chosen before confirming.
        tap(session.findViewById(R.id.menulabby_disconnect))
        waitUntil { onScreen(R.id.autoshutdown_reboot_rb)?.isShown == true }
        (onScreen(R.id.autoshutdown_reboot_rb) as RadioButton).isChecked = true
        tap(onScreen(R.id.sure)!!)
        waitUntil { pc.restarts == 1 }
        // The session must close within 30 s once the restart is recorded.
        waitUntil(30_000) { session.isFinishing }
    }

    @Test
    fun aSettingChangedIsKeptAndResetToItsDefault() {
        val (session, _) = connected()
        menu(session)
        session.findViewById<RadioButton>(R.id.menulabby_setting_rb).performClick()
        waitUntil { session.findViewById<View>(R.id.setting_option)?.isShown == true }
        session.findViewById<View>(R.id.setting_option).performClick()
        waitUntil { session.findViewById<View>(R.id.set_keyvibrator_off)?.isShown == true }
        // Reading the current value first lets the test tap whichever choice is the opposite one.
        val default = LoginManager.keyVibrate
        session.findViewById<RadioButton>(if (default) R.id.set_keyvibrator_off else R.id.set_keyvibrator_on).performClick()
        waitUntil { LoginManager.keyVibrate != default }
        tap(session.findViewById(R.id.setting_reset))
        // Reset must restore keyVibrateDefault, which need not be the value read before the
        // change.
        waitUntil { LoginManager.keyVibrate == LoginManager.keyVibrateDefault }
    }

    @Test
    fun aResolutionChosenChangesTheSizeOfTheFrames() {
        val (session, pc) = connected()
        menu(session)
        session.findViewById<RadioButton>(R.id.menulabby_setting_rb).performClick()
        waitUntil { session.findViewById<View>(R.id.setting_display)?.isShown == true }
        session.findViewById<View>(R.id.setting_display).performClick()
        val list = session.findViewById<RecyclerView>(R.id.setting_resolation_list)
        // The resolution list must have items and be visible before a row is chosen.
        waitUntil { list.adapter!!.itemCount > 0 }
        waitUntil { list.isShown }
        val size = choose(list)
        // The row text has the form WxH and must match the Cloud PC's new size.
        waitUntil { "${pc.width}x${pc.height}" == size }
        val rates = session.findViewById<RecyclerView>(R.id.setting_qualiy_list)
        val bitrate = choose(rates)
        // The pc's bitrate id is looked up in BITRATES and shown in Mbps, e.g. 2000 becomes "2.0
        // Mbps", which must equal the chosen row's text.
        waitUntil { SessionRoutes.BITRATES.toMap()[pc.bitrateId]?.let { "${it / 1000.0} Mbps" } == bitrate }
        // The rows bound again, as when the list scrolls back to them, keep the choices.
        list.adapter!!.notifyDataSetChanged()
        rates.adapter!!.notifyDataSetChanged()
        // After rebinding, each list must have exactly the chosen row checked and the pc's size
        // must be unchanged.
        settle(1000)
        assertEquals(listOf(size), checked(list))
        assertEquals(listOf(bitrate), checked(rates))
        assertEquals(size, "${pc.width}x${pc.height}")
    }

    /** Taps the first choice of [list] that is not chosen yet; its text. */
    private fun choose(list: RecyclerView): String {
        // Waits for at least two laid-out rows, so there is a row besides the one already checked.
        waitUntil { list.childCount > 1 }
        val choice = (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it as? RadioButton) ?: it.findViewById(R.id.item_set_quality) }.first { !it.isChecked }
        choice.performClick()
        return choice.text.toString()
    }

    /** The texts of the checked rows of [list]. */
    private fun checked(list: RecyclerView): List<String> = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<RadioButton>(R.id.item_set_quality) }.filter { it.isChecked }.map { it.text.toString() }

    @Test
    fun aDiskIsAttachedAndDetachedInTheSession() {
        val (session, _) = connected()
        menu(session)
        session.findViewById<View>(R.id.menulabby_myasset_rb).performClick()
        // A lambda that looks the list up on each call, as the list is not yet present when this
        // line runs.
        val disks = { session.findViewById<RecyclerView>(R.id.myasset_disklist) }
        waitUntil { session.findViewById<View>(R.id.myasset_disklist) != null }
        tap(row(disks(), "Data volume 1").findViewById(R.id.item_assetdisk_mount))
        // Mounting must record pc1 on the disk and then set its showStatus to "1".
        waitUntil { backend.disk("d1")["mountoncomputerid"] == "pc1" }
        waitUntil { backend.disk("d1")["showStatus"] == "1" }
        // A refresh reloads the rows so the mounted row can show its unmount button.
        session.findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh).autoRefresh()
        waitUntil { row(disks(), "Data volume 1").findViewById<View>(R.id.item_assetdisk_unmount).isShown }
        tap(row(disks(), "Data volume 1").findViewById(R.id.item_assetdisk_unmount))
        confirm()
        // After the unmount is confirmed, the disk's attachstatus must become "0".
        waitUntil { backend.disk("d1")["attachstatus"] == "0" }
    }

    @Test
    fun pullingUpAddsTheNextPageOfDisksBelowTheFirst() {
        val (session, _) = connected()
        // Adds ten copies of disk d1 with the ids e0 to e9 and their own names, so the list has
        // more rows than its first page holds.
        repeat(10) { n -> backend.accounts[0].disks += LinkedHashMap(backend.disk("d1")).apply { put("id", "e$n"); put("diskid", "e$n"); put("diskname", "More volume $n") } }
        menu(session)
        session.findViewById<View>(R.id.menulabby_myasset_rb).performClick()
        waitUntil { session.findViewById<View>(R.id.myasset_disklist) != null }
        val disks = session.findViewById<RecyclerView>(R.id.myasset_disklist)
        val shown = { (disks.adapter as BaseQuickAdapter<*, *>).data.size }
        // The first page must hold exactly 10 rows.
        waitUntil { shown() == 10 }
        // Scrolls to the last loaded row so that a pull up at the bottom loads the next page.
        disks.scrollToPosition(9)
        settle(300)
        val refresh = session.findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)
        val bottom = refresh.height - 5f
        val dp = session.resources.displayMetrics.density
        // Drags upward 300 dp from 5 px above the bottom, scaled by the screen's density. The last
        // point repeats the one before it, so the finger lifts where the drag stopped.
        touch(refresh, 20f to bottom, 20f to bottom - 20 * dp, 20f to bottom - 150 * dp, 20f to bottom - 300 * dp, 20f to bottom - 300 * dp)
        // The next page must add one row below the first ten.
        waitUntil { shown() == 11 }
    }

    /** The reset-password view of the menu filled in: email code through the slide puzzle, the new password twice. */
    private fun resetPassword(session: ConnectHostActivity, second: String) {
        menu(session)
        tap(session.findViewById(R.id.menulabby_resetsyspassword))
        val view = session.findViewById<View>(R.id.resetpsdview)
        waitUntil { view.isShown }
        view.findViewById<EditText>(R.id.yzphone).setText(Backend.DEMO_EMAIL)
        // Asking for a code brings up the slide puzzle; the code then appears in the backend under
        // the demo email.
        tap(view.findViewById(R.id.yzcodebtn))
        slidePuzzle()
        waitUntil { backend.codes[Backend.DEMO_EMAIL] != null }
        view.findViewById<EditText>(R.id.yzcodeet).setText(backend.codes[Backend.DEMO_EMAIL])
        view.findViewById<EditText>(R.id.firstpsdet).setText("Newpass1")
        // resetpsd_psd_3 must be checked before the second password is typed.
        waitUntil { view.findViewById<CompoundButton>(R.id.resetpsd_psd_3).isChecked }
        view.findViewById<EditText>(R.id.secondpsdet).setText(second)
        tap(view.findViewById(R.id.sure))
    }

    @Test
    fun theNewPasswordReachesTheCloudPc() {
        val (session, pc) = connected()
        resetPassword(session, "Newpass1")
        // Matching passwords must reach the Cloud PC.
        waitUntil { pc.password == "Newpass1" }
        // The code's countdown stops with the view, so its button takes taps again.
        assertEquals(session.getString(R.string.getverificationcode), session.findViewById<TextView>(R.id.yzcodebtn).text.toString())
        assertTrue(session.findViewById<View>(R.id.yzcodebtn).isEnabled)
    }

    @Test
    fun mismatchedPasswordsAreRefused() {
        val (session, pc) = connected()
        resetPassword(session, "Newpass2")
        waitUntil { toastText() == session.getString(R.string.toast_psdnoteq) }
        // With mismatched entries the toast appears and the Cloud PC keeps its old password.
        assertEquals("Windows1!", pc.password)
    }

    @Test
    fun renewOpensTheRenewPageOfThePc() {
        val (session, _) = connected()
        menu(session)
        tap(session.findViewById(R.id.menulabby_renew))
        val page = shadowOf(session).nextStartedActivity
        // The renew page gets the office renew URL followed by the pc's id as its weburl extra.
        assertEquals(PubParam.officeUrl?.hostrenew + "pc1", page.getStringExtra("weburl"))
    }

    @Test
    fun aRoomOfTheTestScreenConnectsThroughTheTestServersSignalling() {
        backend = demoLoggedIn()
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java) // as the manifest has it
        val screen = open(TestActivity::class.java)
        // The STUN server typed here must reach the Cloud PC.
        screen.findViewById<EditText>(R.id.remotestunet).setText("stun.example")
        tap(row(screen.findViewById(R.id.roomlist), "pc1"))
        val session = next(screen) as ConnectHostActivity
        // The room's session must finish loading within 20 s.
        waitUntil(20_000) { session.findViewById<View>(R.id.connectingloadingpage)?.visibility == View.GONE }
        val pc = backend.cloudPcs["pc1"]!!
        assertTrue(pc.hasSession)
        // The Cloud PC must have been sent the typed STUN server as a setstunserver command.
        assertTrue("setstunserver stun.example" in pc.commands)
    }
}
