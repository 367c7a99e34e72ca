/*
 * Drives the account screens through Robolectric against a freshly built backend: registering,
 * resetting a forgotten password, changing the password once the old one is confirmed, and
 * changing the email. Each test opens a screen, taps and types into its views, then checks toasts,
 * the backend's accounts and codes map, and LoginManager. Screens that mail a code follow one
 * order: ask for the code, wait until the backend holds one for the address, try the wrong code
 * "0" and wait for the rejection toast, then type the stored code. Checks needing no reply are
 * asserted at once, the rest polled with waitUntil.
 */
package com.dalmefen.cloudpc.account

import android.widget.CheckBox
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.changeemail.ChangeEmailActivity
import com.dalmefen.cloudpc.activity.confirmpass.ConfirmPasswordActivity
import com.dalmefen.cloudpc.activity.forgetpass.ForgetPassActivity
import com.dalmefen.cloudpc.activity.register.RegisterAccountActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Backend.Companion.DEMO_EMAIL

/** Register with email, forgot password, change password, change email. */
@RunWith(RobolectricTestRunner::class)
class PasswordAndEmailTest {

    @Test
    fun registeringNeedsThePolicyEveryFieldAndTheMailedCode() {
        val backend = freshBackend()
        val register = open(RegisterAccountActivity::class.java)
        register.tap(R.id.register_account_bt)
        // With nothing filled in, the policy box is checked first: its toast shows before any
        // field is looked at.
        assertEquals(register.getString(R.string.agree_policy), toastText())
        register.findViewById<CheckBox>(R.id.register_account_protocol_ck).isChecked = true
        register.tap(R.id.register_account_bt)
        // Ticking the box moves the check on to the empty fields.
        assertEquals(register.getString(R.string.empty_message), toastText())
        register.type(R.id.register_account_ed, "neo@mail.example")
        register.tap(R.id.register_code_get_tv)
        // The puzzle is solved after asking for the code; the test then waits for the code to
        // appear in the backend's codes map, keyed by the address.
        slidePuzzle()
        waitUntil { backend.codes["neo@mail.example"] != null }
        register.type(R.id.register_account_password_ed, "neo12345")
        // "0" is a code the backend is expected to reject, so the next tap must show the rejection
        // toast and not finish the screen.
        register.type(R.id.register_code_ed, "0")
        register.tap(R.id.register_account_bt)
        waitUntil { toastText() == "Incorrect verification code" }
        register.type(R.id.register_code_ed, backend.codes["neo@mail.example"]!!)
        register.tap(R.id.register_account_bt)
        waitUntil { register.isFinishing }
        // A successful register finishes this screen and starts ActivityAccountActivity, read from
        // the shadow's started-activity queue.
        assertEquals(ActivityAccountActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertEquals("neo12345", backend.account("neo@mail.example")!!.password)
        // The new account is logged in: LoginManager holds the same token the backend holds for
        // it.
        assertEquals(backend.account("neo@mail.example")!!.token, LoginManager.token)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheMailedCode() {
        val backend = freshBackend()
        val forget = open(ForgetPassActivity::class.java)
        forget.tap(R.id.forgetpass_bt)
        // An empty email field stops the submit with the input prompt toast.
        assertEquals(forget.getString(R.string.inputyourmessage), toastText())
        forget.type(R.id.forgetpass_email_ed, DEMO_EMAIL)
        forget.tap(R.id.forgetpass_code_get_tv)
        slidePuzzle()
        waitUntil { backend.codes[DEMO_EMAIL] != null }
        forget.type(R.id.forgetpass_code_ed, "0")
        forget.tap(R.id.forgetpass_bt)
        waitUntil { toastText() == "Incorrect verification code" }
        forget.type(R.id.forgetpass_code_ed, backend.codes[DEMO_EMAIL]!!)
        forget.tap(R.id.forgetpass_bt)
        // The next screen is only peeked at here, so next() can still take it from the queue.
        waitUntil { shadowOf(forget).peekNextStartedActivity() != null }
        val setNew = next(forget)
        // Only the repeat field is filled on the new-password screen; the backend record must end
        // with that value.
        setNew.type(R.id.setnewpas_again_ed, "fresh1234")
        setNew.tap(R.id.setnewpass_bt)
        waitUntil { setNew.isFinishing }
        assertEquals("fresh1234", backend.account(DEMO_EMAIL)!!.password)
    }

    @Test
    fun thePasswordChangesOnlyAfterTheOldOneIsConfirmed() {
        // The demo account is taken from a fresh backend and logged in; its password is typed back
        // below as the correct one.
        val demo = loggedIn(freshBackend().account(DEMO_EMAIL)!!)
        val confirm = open(ConfirmPasswordActivity::class.java)
        confirm.type(R.id.confirm_password_ed, "wrong")
        confirm.tap(R.id.confirm_password_bt)
        waitUntil { toastText() == "Incorrect password" }
        confirm.type(R.id.confirm_password_ed, demo.password)
        confirm.tap(R.id.confirm_password_bt)
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val reset = next(confirm)
        reset.type(R.id.set_password_ed, "changed123")
        reset.tap(R.id.set_password_bt)
        waitUntil { reset.isFinishing }
        // The account object returned by loggedIn is read directly for the new password.
        assertEquals("changed123", demo.password)
        // After the change LoginManager is left with an empty token.
        assertEquals("", LoginManager.token)
    }

    @Test
    fun theEmailChangesWithTheCodeSentToTheNewAddress() {
        val backend = freshBackend()
        val demo = loggedIn(backend.account(DEMO_EMAIL)!!)
        val change = open(ChangeEmailActivity::class.java)
        change.tap(R.id.change_email_bt)
        assertEquals(change.getString(R.string.empty_message), toastText())
        change.type(R.id.changge_emai_ed, "demo2@mail.example")
        change.tap(R.id.change_code_get_tv)
        // Unlike the other code screens, no slide puzzle is solved here before the code shows up
        // in the backend.
        waitUntil { backend.codes["demo2@mail.example"] != null }
        change.type(R.id.change_code_ed, "0")
        change.tap(R.id.change_email_bt)
        waitUntil { toastText() == "Incorrect verification code" }
        change.type(R.id.change_code_ed, backend.codes["demo2@mail.example"]!!)
        change.tap(R.id.change_email_bt)
        // The backend account's email must change before the screen is expected to close.
        waitUntil { demo.email == "demo2@mail.example" }
        // The new address is kept for Account safety, and the screen closes.
        waitUntil { change.isFinishing }
        assertEquals("demo2@mail.example", LoginManager.eMail)
    }
}
