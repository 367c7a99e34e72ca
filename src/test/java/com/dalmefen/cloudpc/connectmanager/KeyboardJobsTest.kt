/*
 * Drives a connected session screen with Cloud PC 1 and checks what the backend's cloud PC
 * receives: keys from the system keyboards, physical and gamepad keys, a custom keyboard's whole
 * life, mouse skins and the keyboard history. The @Before method opens the session from the Using
 * page and waits until a cloud PC reports a session; the tests then share backend, pc and screen.
 * Keys are found by the text they show with key(), pressed by press() as a down and up touch at
 * their centre, and the cloud PC's key lists are polled until the expected codes arrive.
 */
package com.dalmefen.cloudpc.connectmanager

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.computers.demoLoggedIn
import com.dalmefen.cloudpc.computers.next
import com.dalmefen.cloudpc.computers.onScreen
import com.dalmefen.cloudpc.computers.confirm
import com.dalmefen.cloudpc.computers.row
import com.dalmefen.cloudpc.computers.settle
import com.dalmefen.cloudpc.computers.show
import com.dalmefen.cloudpc.computers.tap
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.KeyViewImpl
import com.dalmefen.cloudpc.fragment.computer.ComputerFragment
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyView
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackKeyView
import com.dalmefen.cloudpc.waitUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tormeren.sdk.android.FDGamepadElement
import com.tormeren.sdk.android.FDKMButton
import net.dalmefen.view.cuskeyboard.CusShortCutsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Backend
import standin.CloudPc
import standin.KeyboardRoutes
import java.net.URLDecoder

/** The keyboards, keys, gamepads and mouse skins of a WebRTC session with Cloud PC 1. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w891dp-h411dp-land")
class KeyboardJobsTest {
    /**
     * The logged-in demo backend; its accounts and files are read to check what saves reached it.
     */
    private lateinit var backend: Backend
    /**
     * The first cloud PC to report a session; its keys, keysDown and keyEvents record what the
     * session sends.
     */
    private lateinit var pc: CloudPc
    /**
     * The session screen started from the Using page; most views are looked up on it.
     */
    private lateinit var screen: ConnectHostActivity

    /** Using → Cloud PC 1 → Connect, until the cloud PC has the session. */
    @Before
    fun session() {
        backend = demoLoggedIn()
        val using = show(ComputerFragment())
        tap(row(using.requireView().findViewById(R.id.computer_list), "Cloud PC 1").findViewById(R.id.item_go_computer))
        waitUntil { shadowOf(using.requireActivity()).peekNextStartedActivity() != null }
        screen = next(using.requireActivity()) as ConnectHostActivity
        // Opening the session gets a 20 second wait instead of the default.
        waitUntil(20_000) { backend.cloudPcs.values.any { it.hasSession } }
        pc = backend.cloudPcs.values.first { it.hasSession }
        // Settling lets the session's startup work run before any test starts pressing.
        settle(1000)
    }

    @After
    fun stopJobs() {
        // JobManager's jobs and the pending calls are cancelled so one session's work does not run
        // into the next test.
        JobManager.cancel()
        cancelCalls()
    }

    @Test
    fun systemKeyboardsTypeWithShiftAndCapsLock() {
        tap(screen.findViewById(R.id.menu_keyboard_rb))
        waitUntil { screen.findViewById<View>(R.id.blackfullkeyboard).isShown }
        val full = screen.findViewById<ViewGroup>(R.id.blackfullkeyboard)
        press(key<BlackFullKeyView>(full, "a"))
        // The wait ends on the up event with code 65, so the last event checked next is that
        // release.
        waitUntil { pc.keyEvents.any { it.getIntValue("keyCode") == 65 && it.getString("isDown") == "up" } }
        // A plain letter is sent without the shift flag.
        assertEquals(false, pc.keyEvents.last().getBooleanValue("shift"))
        press(key<BlackFullKeyView>(full, "Caps"))
        // Caps is a key of its own; the test waits until the cloud PC's caps state is on.
        waitUntil { pc.capsLock }
        // The half-second settle lets the keyboard relabel its letters before the capital B is
        // looked up.
        settle(500)
        press(key<BlackFullKeyView>(full, "B"))
        waitUntil { pc.keys.contains(66) }
        // Under Caps Lock the first event for code 66 carries the shift flag.
        assertTrue(pc.keyEvents.first { it.getIntValue("keyCode") == 66 }.getBooleanValue("shift"))

        // The split keyboard: its layout switch, then a letter of its own.
        tap(full.findViewById(R.id.blackfullkeyboard_transkeyboard_btn))
        // The split keyboard must be on screen before its q key is looked up; that key sends code
        // 81.
        waitUntil { screen.findViewById<View>(R.id.doublehandkeyboard).isShown }
        press(key<BlackKeyView>(screen.findViewById(R.id.doublehandkeyboard), "q"))
        waitUntil { pc.keys.contains(81) }
    }

    /** A letter of the split keyboard pressed again with Shift held pops up its new label. */
    @Test
    fun splitKeyPopupShowsTheLabelShiftGives() {
        tap(screen.findViewById(R.id.menu_keyboard_rb))
        waitUntil { screen.findViewById<View>(R.id.blackfullkeyboard).isShown }
        tap(screen.findViewById(R.id.blackfullkeyboard_transkeyboard_btn))
        waitUntil { screen.findViewById<View>(R.id.doublehandkeyboard).isShown }
        val split = screen.findViewById<ViewGroup>(R.id.doublehandkeyboard)
        // The same key view is kept so its popup can be read after its label changes.
        val q = key<BlackKeyView>(split, "q")
        press(q)
        press(key<BlackKeyView>(split, "Shift"))
        press(key<BlackKeyView>(split, "Q"))
        // After Shift, the held view's popup must show the new label, not the one from the first
        // press.
        assertEquals("Q", (q.popupWindow!!.contentView as TextView).text.toString())
    }

    @Test
    fun physicalKeysAndGamepadButtonsReachTheCloudPc() {
        // A phone key goes in through dispatchKeyEvent as a down and an up; the wait needs code 90
        // seen and nothing left held.
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Z))
        waitUntil { pc.keys.contains(90) && pc.keysDown.isEmpty() }
        // A Bluetooth keyboard's backslash, as the gamepad SDK hands its keys on (by usage id).
        screen.findViewById<DesktopView>(R.id.desktopview).handlerFdKM_KeyEvents(arrayListOf(FDKMButton().apply {
            keyId = FDGamepadElement.KeyboardKey.BACKSLASH
            pressed = true
        }))
        // The one pressed backslash button handed to the desktop view must show up as held code
        // 220.
        waitUntil { pc.keysDown.contains(220) }
        // A gamepad A button arrives as a plain KeyEvent and must be held at the cloud PC as code
        // 195.
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A))
        waitUntil { pc.keysDown.contains(195) }
    }

    @Test
    fun customKeyboardIsCreatedSavedListedUsedEditedAndDeleted() {
        // The first account is the logged-in one; its keyboards list shows each save.
        val account = backend.accounts[0]
        openMyKeyboards()
        tap(onScreen(R.id.mykeyboard_createnewkeyboard)!!)
        // The add-keys button showing marks the edit menu as ready.
        waitUntil { onScreen(R.id.menu_edit_addkeys)?.isShown == true }

        // A key (Q) from the small full keyboard, a WASD rocker, and a Ctrl+C compose key.
        tap(onScreen(R.id.menu_edit_addkeys)!!)
        waitUntil { onScreen(R.id.addkey_fullkeyboard) != null }
        press(key<BlackFullKeyView>(onScreen(R.id.addkey_fullkeyboard) as ViewGroup, "Q"))
        // The WASD rocker is added to the layout alongside the Q key.
        tap(onScreen(R.id.rocker_wasd)!!)
        tap(onScreen(R.id.menu_edit_addshort)!!)
        val compose = onScreen(R.id.addcompose_fullkeyboard) as ViewGroup
        press(key<BlackFullKeyView>(compose, "Ctrl"))
        press(key<BlackFullKeyView>(compose, "C"))
        // Ctrl then C make up the compose key, which compose_complete finishes.
        tap(onScreen(R.id.compose_complete)!!)

        // With no name, the code's check shows; with one, the screenshot is uploaded and the layout saved.
        tap(onScreen(R.id.menu_edit_save)!!)
        // The toast text is compared exactly as the app shows it.
        waitUntil { toastText() == "请输入键盘名称" }
        (onScreen(R.id.menu_edit_keyboardname) as EditText).setText("Racing")
        tap(onScreen(R.id.menu_edit_save)!!)
        // Saving uploads a screenshot before storing the layout, so 20 seconds are allowed.
        waitUntil(20_000) { account.keyboards.any { it["keyname"] == "Racing" } }
        // The layout file is the first stored under a "keyboard/" key; its bytes are UTF-8 text
        // that is URL-decoded before checking.
        val saved = URLDecoder.decode(backend.files.entries.first { it.key.startsWith("keyboard/") }.value.toString(Charsets.UTF_8), "UTF-8")
        // The decoded text must hold 458772 and both the rockerAttr and shortCutsAttr entries; on
        // failure the message is the whole text.
        assertTrue(saved, saved.contains("458772") && saved.contains("rockerAttr") && saved.contains("shortCutsAttr"))

        // Listed under My keyboards, used: its Q key reaches the cloud PC and the use is recorded.
        tap(row(myKeyboards(), "Racing").findViewById(R.id.item_created_detail))
        // Opening the keyboard from the list records a use in the account's keyboard state.
        waitUntil { KeyboardRoutes.state(account).uses.isNotEmpty() }
        // The custom keys can sit anywhere under the window's decor view, so the search starts
        // there.
        press(key<KeyViewImpl>(screen.window.decorView, "Q"))
        waitUntil { pc.keys.contains(81) }
        press(key<CusShortCutsView>(screen.window.decorView, "组"))
        // The compose key must send both codes 17 and 67 and then leave no key held.
        waitUntil { pc.keys.containsAll(listOf(17, 67)) && pc.keysDown.isEmpty() }

        // Edited: renamed and saved again under the same id.
        tap(onScreen(R.id.menu_normal_edit)!!)
        (onScreen(R.id.menu_edit_keyboardname) as EditText).setText("Rally")
        tap(onScreen(R.id.menu_edit_save)!!)
        // single() also checks the edit replaced the keyboard rather than adding a second one.
        waitUntil(20_000) { account.keyboards.single()["keyname"] == "Rally" }

        // Deleted from the list.
        tap(row(myKeyboards(), "Rally").findViewById(R.id.item_created_delete))
        // Deleting asks first; confirm() accepts the dialog before the list is expected to be
        // empty.
        confirm()
        waitUntil { account.keyboards.isEmpty() }
    }

    @Test
    fun mouseSkinIsChosenAndSetAsDefault() {
        // The session shows the default mouse skin; its list offers the others.
        waitUntil { onScreen(R.id.menu_vmousetype_spinner_tv)?.let { (it as TextView).text == "Mouse buttons" } == true }
        // The spinner text was polled above until the session had loaded the default skin's name.
        tap(onScreen(R.id.menu_vmousetype_spinner_tv)!!)
        waitUntil { onScreen(R.id.vmouselist) != null }
        val skins = onScreen(R.id.vmouselist) as RecyclerView
        tap(row(skins, "Slide mouse").findViewById(R.id.item_keyboard_setdefault))
        // Setting Slide mouse as default is expected to store 2 as the account's default mouse.
        waitUntil { KeyboardRoutes.state(backend.accounts[0]).defaultMouse == 2 }
        tap(row(skins, "Slide mouse").findViewById(R.id.item_keyboard_name))
        // Tapping the name picks the skin for this session, shown in the spinner text.
        waitUntil { (onScreen(R.id.menu_vmousetype_spinner_tv) as TextView).text == "Slide mouse" }
    }

    @Test
    fun theHistoryListsTheKeyboardsUsedWhenFirstShown() {
        // A use of keyboard 1 is recorded before the menu opens, so the history has an entry the
        // first time it is shown.
        KeyboardRoutes.state(backend.accounts[0]).uses[1] = System.currentTimeMillis()
        openMyKeyboards()
        tap(onScreen(R.id.mykeyboard_myhistory_rb)!!)
        waitUntil { onScreen(R.id.history_removeall)?.isShown == true }
        // The history row for that use is expected to read "Mouse buttons".
        row(onScreen(R.id.mykeyboard_historylist) as RecyclerView, "Mouse buttons")
    }

    /** Menu → My keyboards (the side menu opens on it). */
    private fun openMyKeyboards() {
        tap(screen.findViewById(R.id.menu_center_rb))
        // The create button showing means the side menu has opened on My keyboards.
        waitUntil { onScreen(R.id.mykeyboard_createnewkeyboard)?.isShown == true }
        settle(500)
    }

    /** Menu → My keyboards, its list pulled down to load it again. */
    private fun myKeyboards(): RecyclerView {
        openMyKeyboards()
        (onScreen(R.id.mykeyboard_historyrefresh) as SmartRefreshLayout).autoRefresh()
        // The refresh above reloads the list, so keyboards saved since it last loaded are fetched
        // again.
        return onScreen(R.id.mykeyboard_historylist) as RecyclerView
    }

    /** A finger on the key and off it again. */
    private fun press(view: View) {
        // Both events share one down time, taken before the first, so they form a single gesture.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Each touch lands at the middle of the view; the event is recycled once dispatched.
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), it, view.width / 2f, view.height / 2f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // Settling after each event lets the key's handlers and the calls they start run
            // before the next event.
            settle(50)
        }
    }

    /** The key of type [T] under [root] that shows [label]. */
    private inline fun <reified T : View> key(root: View, label: String): T = key(T::class.java, root, label)

    private fun <T : View> key(type: Class<T>, root: View, label: String): T {
        // A view shows the label if it is a TextView with exactly that text, or a group with any
        // descendant that does.
        fun shows(view: View): Boolean = (view as? TextView)?.text?.toString() == label ||
            (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it)) })
        // Depth first, the first view of the type that shows the label wins, so an outer match is
        // taken before any inside it.
        fun find(view: View): T? = if (type.isInstance(view) && shows(view)) type.cast(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // Collects every text under the root, only for the failure message.
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList()
        var found: T? = null
        // A waitUntil timeout is caught here so the error below can name the key and list the
        // texts that were found.
        runCatching { waitUntil { found = find(root); found != null } }
        return found ?: throw AssertionError("no ${type.simpleName} $label in ${texts(root)}")
    }
}
