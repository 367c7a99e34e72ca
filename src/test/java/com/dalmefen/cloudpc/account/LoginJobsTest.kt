/*
 * Checks the ways into an account: the list of login methods, email login behind the slide puzzle,
 * and Google and Facebook sign-in for users already linked or new. Each test starts from
 * freshBackend with no one logged in. Sign-in answers are handed to the screens by googleSignIn
 * and facebookSignIn. A new third-party user is sent on to CompleteAccountActivity with the type
 * and id of the sign-in, while a first email login without links is offered
 * ActivityAccountActivity to link one.
 */
package com.dalmefen.cloudpc.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.completeaccount.CompleteAccountActivity
import com.dalmefen.cloudpc.activity.login.LoginActivity
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import com.facebook.FacebookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Account
import standin.Backend.Companion.DEMO_EMAIL
import standin.Backend.Companion.DEMO_PASSWORD

/** The login methods, email login with the slide puzzle, Google and Facebook sign-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Test
    fun loginMethodsAreListedAndKept() {
        freshBackend()
        val list = open(LoginChangeActivity::class.java).findViewById<RecyclerView>(R.id.loginchange_list_rv)
        // Two login methods are listed once the backend answers.
        waitUntil { list.adapter!!.itemCount == 2 }
        // The list is also stored in LoginManager.loginList, which freshBackend empties.
        assertTrue(LoginManager.loginList.contains("Log in with Facebook"))
    }

    @Test
    fun emailLoginNeedsBothFieldsThePuzzleAndTheRightPassword() {
        val backend = freshBackend()
        val login = open(LoginActivity::class.java)
        // With both fields empty, tapping login shows no puzzle.
        login.tap(R.id.login_account_bt)
        assertNull(ShadowDialog.getLatestDialog())
        login.type(R.id.login_account_ed, DEMO_EMAIL)
        login.type(R.id.login_account_password_ed, "wrong")
        login.tap(R.id.login_account_bt)
        // A miss by 40 px fails the puzzle and shows the fail tip.
        val puzzle = slidePuzzle(miss = true)
        waitUntil { puzzle.findViewById<TextView>(R.id.puzzle_tips).text == login.getString(R.string.puzzle_fail) }
        // slidePuzzle waits for a slider back at 0 before solving it this time.
        slidePuzzle()
        // Only after a solved puzzle is the wrong password checked, and refused.
        waitUntil { toastText() == "Incorrect email or password" }
        login.type(R.id.login_account_password_ed, DEMO_PASSWORD)
        login.tap(R.id.login_account_bt)
        // The right password needs a new puzzle too.
        slidePuzzle()
        waitUntil { login.isFinishing }
        assertEquals(backend.account(DEMO_EMAIL)!!.token, LoginManager.token)
        // The demo account's name lands in LoginManager.username.
        assertEquals("Demo", LoginManager.username)
    }

    @Test
    fun googleSignInFailsWithoutPlayServicesAndLogsInALinkedUser() {
        val demo = freshBackend().account(DEMO_EMAIL)!!
        // Demo is linked to the Google id g-demo; the pair holds the id and the name.
        demo.bindings["4"] = "g-demo" to "Demo"
        val screen = open(LoginChangeActivity::class.java)
        screen.tapRow(R.id.loginchange_list_rv, "Log in with Google", R.id.item_loginchange_root)
        // Tapping Google starts no screen under Robolectric, since Play services is absent.
        assertNull(shadowOf(screen).nextStartedActivity)
        // The sign-in answer is handed in directly, and the linked id logs demo in.
        googleSignIn(screen, googleResult("g-demo", DEMO_EMAIL, "Demo"))
        waitUntil { screen.isFinishing }
        assertEquals(demo.token, LoginManager.token)
    }

    @Test
    fun facebookLoginOfANewUserGoesOnToCompleteAnAccount() {
        freshBackend()
        val screen = open(LoginChangeActivity::class.java)
        screen.tapRow(R.id.loginchange_list_rv, "Log in with Facebook", R.id.item_loginchange_root)
        // peek leaves the start queued for facebookSignIn to use up.
        assertEquals(FacebookActivity::class.java.name, shadowOf(screen).peekNextStartedActivityForResult().intent.component!!.className)
        facebookSignIn(screen, "fb-new")
        // The screen waits for the backend before starting the next screen.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val complete = shadowOf(screen).nextStartedActivity
        assertEquals(CompleteAccountActivity::class.java.name, complete.component!!.className)
        // registerType "2" and thirdId tell CompleteAccountActivity which sign-in it finishes.
        assertEquals("2", complete.getStringExtra("registerType"))
        assertEquals("fb-new", complete.getStringExtra("thirdId"))
    }

    @Test
    fun completingAGoogleAccountRegistersItLinked() {
        val backend = freshBackend()
        val screen = open(LoginChangeActivity::class.java)
        // The Google answer is given without tapping the row first.
        googleSignIn(screen, googleResult("g-new", "gina@mail.example", "Gina"))
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val complete = next(screen)
        assertEquals("gina@mail.example", complete.text(R.id.completeaccount_ed))
        // The email is taken from Google and cannot be edited.
        assertFalse(complete.findViewById<TextView>(R.id.completeaccount_ed).isFocusable)
        assertEquals("Gina", complete.text(R.id.completeaccount_nickname_ed))
        complete.tap(R.id.completeaccount_account_bt)
        // Submitting with the code and password empty gives the empty_message toast.
        assertEquals(complete.getString(R.string.empty_message), toastText())
        // Asking for a code needs a solved puzzle; the backend then holds the code under the
        // email.
        complete.tap(R.id.completeaccount_code_get_tv)
        slidePuzzle()
        waitUntil { backend.codes["gina@mail.example"] != null }
        complete.type(R.id.completeaccount_code_ed, backend.codes["gina@mail.example"]!!)
        complete.type(R.id.completeaccount_password_ed, "gina1234")
        complete.tap(R.id.completeaccount_account_bt)
        waitUntil { complete.isFinishing }
        val gina = backend.account("gina@mail.example")!!
        // The new account is registered with the Google id under key "4" and is logged in.
        assertEquals("g-new", gina.bindings["4"]!!.first)
        assertEquals(gina.token, LoginManager.token)
    }

    @Test
    fun aFirstLoginWithoutLinksOffersToLinkGoogle() {
        val backend = freshBackend()
        // Ada has no links, which is what makes the login offer one.
        val ada = Account("ada@mail.example", "ada12345", "Ada").also { backend.accounts += it }
        val login = open(LoginActivity::class.java)
        login.type(R.id.login_account_ed, ada.email)
        login.type(R.id.login_account_password_ed, "ada12345")
        login.tap(R.id.login_account_bt)
        slidePuzzle()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        // The next screen is the link offer; the cast fails if any other screen opened.
        val offer = next(login) as ActivityAccountActivity
        assertEquals(ada.token, LoginManager.token)
        offer.tapRow(R.id.activityaccount_list_rv, "Log in with Google", R.id.item_loginchange_root)
        googleSignIn(offer, googleResult("g-ada", ada.email, "Ada"))
        waitUntil { offer.isFinishing }
        // Linking from the offer adds the Google id to Ada's account.
        assertEquals("g-ada", ada.bindings["4"]!!.first)
    }
}
