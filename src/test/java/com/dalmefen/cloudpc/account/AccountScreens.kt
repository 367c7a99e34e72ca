/*
 * Gives the account tests a shared set of steps: freshBackend and loggedIn set up the backend and
 * LoginManager, open and next build screens through Robolectric, and tap, type, tapRow and
 * slidePuzzle act on them as a user would. The sign-in helpers build the answers Google Play
 * services and the Facebook SDK would hand back and deliver them through Robolectric's activity
 * shadows. Most helpers wait with waitUntil rather than checking at once, because the screens fill
 * and enable their views only when answers arrive on other threads.
 */
package com.dalmefen.cloudpc.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.drag
import com.dalmefen.cloudpc.installProviders
import com.dalmefen.cloudpc.login.LoginUtils
import com.dalmefen.cloudpc.waitUntil
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Account
import standin.Backend
import standin.Servers
import java.util.Base64

/** The account tests' steps: the stand-in, screens opened as the app asks for them, a user's taps and slides. */

/** A fresh stand-in state (the demo account) and a logged-out app. */
fun freshBackend(): Backend {
    // The servers are started before reset, and LoginManager is logged out with its stored login
    // list emptied, so no earlier test's user or list leaks in.
    Servers.start()
    installProviders(RuntimeEnvironment.getApplication())
    Servers.reset()
    LoginManager.loginOut()
    LoginManager.loginList = ""
    return Servers.backend
}

/** Logs [account] in on the stand-in and keeps its token as the app does after a login. */
fun loggedIn(account: Account): Account = Servers.backend.logIn(account).also { LoginManager.token = it.token }

/**
 * setup drives the activity through resume; a null intent gives Robolectric's default intent for
 * that class.
 */
fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The screen [from] asked for, opened as the system would. */
@Suppress("UNCHECKED_CAST")
fun next(from: Activity): Activity {
    // Uses up the start, so a second call asks for the screen started after it.
    val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
    // The class named by the intent is loaded by name and opened with that same intent, keeping
    // its extras.
    return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/**
 * setText replaces what the field held, so typing twice leaves only the second text.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Taps the view once it takes taps again (the app's onClick shuts a view for 400 ms after a tap). */
fun Activity.tap(id: Int) = tap(findViewById(id))

fun tap(view: View) {
    waitUntil { view.isEnabled }
    view.performClick()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Taps [childId] in the row of list [listId] that shows [text] (or the row at [position]), once the list shows it. */
fun Activity.tapRow(listId: Int, text: String?, childId: Int, position: Int = 0) {
    val list = findViewById<RecyclerView>(listId)
    var row: View? = null
    waitUntil {
        // Only rows currently laid out as children are searched; position counts among the
        // matching rows, or among all rows when text is null, so position 1 with null text is the
        // second row.
        row = (0 until list.childCount).map { list.getChildAt(it) }.filter { text == null || shows(it, text) }.getOrNull(position)
        row != null
    }
    // row is set inside the wait, which returns only once it is non-null.
    tap(row!!.findViewById(childId))
}

/**
 * Matches the exact text on the view itself or on any TextView below it.
 */
fun shows(view: View, text: String): Boolean = (view as? TextView)?.text?.toString() == text ||
    view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }

/** Waits for a new slide puzzle and slides its piece into the hole, or 40 px beside it when [miss]. */
fun slidePuzzle(miss: Boolean = false): Dialog {
    var bar: SeekBar? = null
    waitUntil {
        // Only a dialog still showing counts, so an earlier puzzle that was closed is not taken.
        bar = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.puzzle_slider)
        // A slider at 0 with a positive max is ready to slide; one already moved by the previous
        // call is not taken again.
        bar?.let { it.max > 0 && it.progress == 0 } == true
    }
    // The hole's x is read from the newest puzzle on the backend, so the puzzle shown must be the
    // last one added.
    val hole = Servers.backend.puzzles.values.last().x
    // For a miss the target moves 40 px off the hole: hole 150 gives 110, hole 80 gives 120.
    drag(bar!!, if (!miss) hole else if (hole > 100) hole - 40 else hole + 40)
    return ShadowDialog.getLatestDialog()
}

/** A Google sign-in result, as Play services hands it to the screen, for a user the stand-in reads from the id token. */
fun googleResult(id: String, email: String, name: String): Intent {
    // The claims are base64url-encoded to form a token's middle part; the subject, email and name
    // are what the backend reads.
    val claims = Base64.getUrlEncoder().encodeToString("""{"sub":"$id","email":"$email","name":"$name"}""".toByteArray())
    // The id token has three dot-separated parts with the claims in the middle; id also fills a
    // later String argument, and no scopes are granted.
    val account = GoogleSignInAccount.zaa(id, "e30.$claims.sig", email, name, null, null, null, 0L, id, emptySet<Scope>())
    // These two extras are the keys under which the sign-in answer is read.
    return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
}

/** Answers the Facebook login the screen started with a token for the Facebook user [userId]. */
fun facebookSignIn(activity: Activity, userId: String) {
    // The Facebook login must already have been started for a result, else this throws.
    val started = shadowOf(activity).nextStartedActivityForResult ?: error("no Facebook login started")
    // The same start is also dropped from the plain queue, so a later next or nextStartedActivity
    // does not return the Facebook screen.
    shadowOf(activity).nextStartedActivity
    // The answer is delivered for the very intent that was started, with RESULT_OK.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, facebookResult(started.intent, userId))
}

/** The Facebook login's answer to [started] (the login screen's intent), as Facebook hands it back: a token for the user [userId]. */
fun facebookResult(started: Intent, userId: String): Intent {
    // The request the SDK put into the login screen's intent is read back, so the token matches
    // its application id and permissions.
    val request = started.getBundleExtra("com.facebook.LoginFragment:Request")!!
        .getParcelable<LoginClient.Request>("request")!!
    // The token string is fb-token- followed by the user id; the remaining fields are left null.
    val token = AccessToken("fb-token-$userId", request.applicationId, userId, request.permissions, null, null, null, null, null, null)
    return Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
}

/** Hands the Google result to the screen as the sign-in activity's answer. */
fun googleSignIn(activity: Activity, result: Intent) =
    shadowOf(activity).callOnActivityResult(LoginUtils.RC_SIGN_IN, Activity.RESULT_OK, result)
