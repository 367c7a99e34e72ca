/*
 * Checks the account screens a logged-in user reaches: linking and unlinking Facebook, deleting
 * the account, logging out, editing the name and avatar, and the My tab's header. Every test
 * begins with freshBackend, logs a user in with loggedIn, opens screens with open or next and
 * drives them with tap, type and tapRow. The outcome is then read on both sides, in the backend's
 * account records and in LoginManager.
 */
package com.dalmefen.cloudpc.account

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.accountbind.AccountBindActivity
import com.dalmefen.cloudpc.activity.accountcancle.AccountCancleActivity
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.activity.mycenter.MyCenterActivity
import com.dalmefen.cloudpc.activity.set.SetActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.answerOutside
import com.dalmefen.cloudpc.cancelCalls
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Account
import standin.AccountRoutes
import standin.StartRoutes
import java.awt.image.BufferedImage
import java.io.File
import standin.Backend.Companion.DEMO_EMAIL

/** Linked accounts, deleting the account, logging out, the profile and the My tab's header. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    /**
     * JUnit runs this after every test, failed ones too.
     */
    @After
    fun endCalls() = cancelCalls()

    @Test
    fun aFacebookAccountIsLinkedAndRemoved() {
        val demo = loggedIn(freshBackend().account(DEMO_EMAIL)!!)
        val bind = open(AccountBindActivity::class.java)
        // With no text the row is picked by position, here the second row, whose button starts the
        // Facebook login.
        bind.tapRow(R.id.account_recycler, null, R.id.connect_remove, position = 1)
        facebookSignIn(bind, "fb-demo")
        // The link is stored under key "2", with the Facebook id first in the pair.
        waitUntil { demo.bindings["2"]?.first == "fb-demo" }
        // The row now shows fb-demo, and the same button removes the link.
        bind.tapRow(R.id.account_recycler, "fb-demo", R.id.connect_remove)
        waitUntil { demo.bindings.isEmpty() }
    }

    @Test
    fun theAccountIsDeletedOnceEveryRuleIsTickedAndThePasswordConfirmed() {
        val backend = freshBackend()
        // Ada is added to the backend's accounts before logging in, so she exists only for this
        // test.
        val ada = loggedIn(Account("ada@mail.example", "ada12345", "Ada").also { backend.accounts += it })
        val rules = open(AccountCancleActivity::class.java)
        val button = rules.findViewById<View>(R.id.cancle_account_bt)
        // Every rule text under key "3" is ticked, one row at a time.
        AccountRoutes.RULES.getValue("3").forEach { rules.tapRow(R.id.cancle_data_recycler1, it, R.id.item_cancle_root) }
        // The button is enabled only once all the rules are ticked.
        waitUntil { button.isEnabled }
        rules.tap(R.id.cancle_account_bt)
        // The rules screen starts the password confirmation, opened here with its intent.
        val confirm = next(rules)
        confirm.type(R.id.cancle_confirm_password_ed, "wrong")
        confirm.tap(R.id.cancle_confirm_bt)
        // A wrong password is refused with a toast and leaves the screen open.
        waitUntil { toastText() == "Incorrect password" }
        confirm.type(R.id.cancle_confirm_password_ed, "ada12345")
        confirm.tap(R.id.cancle_confirm_bt)
        waitUntil { confirm.isFinishing }
        // After the right one the account is gone from the backend and the local token is cleared.
        assertNull(backend.account(ada.email))
        assertEquals("", LoginManager.token)
    }

    @Test
    fun loggingOutIsOfferedOnlyWhenLoggedInAndEndsTheSession() {
        val demo = freshBackend().account(DEMO_EMAIL)!!
        // While logged out, the logout row is hidden.
        assertEquals(View.GONE, open(SetActivity::class.java).findViewById<View>(R.id.set_activity_loginout_rl).visibility)
        loggedIn(demo)
        val settings = open(SetActivity::class.java)
        settings.tap(R.id.set_activity_loginout_rl)
        // Logging out asks for confirmation in a dialog; its sure button ends the session.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure))
        waitUntil { settings.isFinishing }
        assertEquals("", LoginManager.token)
        // Both the app's token and the server's token for demo end up empty.
        assertEquals("", demo.token)
    }

    @Test
    fun theNicknameAndTheAvatarAreEdited() {
        val demo = loggedIn(freshBackend().account(DEMO_EMAIL)!!)
        LoginManager.nickname = "Demo"
        val center = open(MyCenterActivity::class.java)
        center.tap(R.id.personal_center_name_rl)
        val rename = next(center)
        // An empty name disables the save button.
        rename.type(R.id.rename_ed, "")
        assertFalse(rename.findViewById<View>(R.id.rename_bt).isEnabled)
        rename.type(R.id.rename_ed, "Neo")
        rename.tap(R.id.rename_bt)
        waitUntil { rename.isFinishing }
        // The new name is saved to the server profile.
        assertEquals("Neo", demo.profile["nickName"])
        center.tap(R.id.personal_center_head_rl)
        // The avatar sheet is a fragment tagged loadpic, added when the row is tapped.
        waitUntil { center.supportFragmentManager.findFragmentByTag("loadpic") != null }
        tap(center.supportFragmentManager.findFragmentByTag("loadpic")!!.requireView().findViewById(R.id.dialog_photo_tv))
        assertTrue(answerOutside(center))
        // Choosing a photo asks the system to open a document for a result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(center).peekNextStartedActivityForResult().intent.action)
        // An 8 by 8 RGB PNG written to the cache is handed back as the chosen photo.
        val photo = File(center.cacheDir, "me.png").apply { writeBytes(StartRoutes.pngBytes(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB))) }
        assertTrue(answerOutside(center, photo))
        // The upload ends with the server profile's headportait set and LoginManager's value
        // pointing at an upload address.
        waitUntil { (demo.profile["headportait"] as String).isNotEmpty() }
        assertTrue(LoginManager.headportait.startsWith("https://static.example/upload/"))
    }

    @Test
    fun theAvatarSheetOpenWhenTheScreenIsMadeAgainLeavesItWorking() {
        loggedIn(freshBackend().account(DEMO_EMAIL)!!)
        // The controller is kept so the same screen can be recreated.
        val center = Robolectric.buildActivity(MyCenterActivity::class.java).setup()
        val sheet = { center.get().supportFragmentManager.findFragmentByTag("loadpic") }
        center.get().tap(R.id.personal_center_head_rl)
        waitUntil { sheet() != null }
        center.recreate() // as a turn of the phone does
        // Recreation drops the sheet, and tapping the row must then bring it back with a view.
        waitUntil { sheet() == null }
        center.get().tap(R.id.personal_center_head_rl)
        waitUntil { sheet()?.view != null }
    }

    @Test
    fun theMyTabShowsTheProfileTheServerHolds() {
        val demo = loggedIn(freshBackend().account(DEMO_EMAIL)!!)
        demo.profile["nickName"] = "Ada"
        val main = open(MainActivity::class.java)
        // Setting the pager to page 2 selects the My tab without a tap.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        waitUntil { main.text(R.id.myfragment_name_tv) == "Ada" }
        // The name shown is the server's, and the not-logged-in label is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.myfragment_name_nologin_tv).visibility)
    }
}
