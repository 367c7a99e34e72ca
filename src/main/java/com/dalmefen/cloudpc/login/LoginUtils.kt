/*
 * Launches Google and Facebook sign-in from an Activity and checks Play services. Google login
 * runs only when services report success, signs the client out, and then starts the sign-in
 * intent, whose result returns to the activity's onActivityResult under RC_SIGN_IN. Facebook login
 * starts the permission flow and relays the SDK callback to a FacebookInterface; results arrive
 * through the caller's CallbackManager.
 */
package com.dalmefen.cloudpc.login

import android.app.Activity
import android.content.Context
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import java.util.Arrays

object LoginUtils {
    /**
     * The activity's onActivityResult must match this request code to read the Google sign-in
     * result.
     */
    val RC_SIGN_IN = 1001
    val FC_SIGN_IN = 1000
    var TAG = "LoginUtils"
    private val EMAIL = "email"

    /**
     * Asks Play services to repair itself, and if code is a user-resolvable status, shows the
     * library's error dialog with request code 200; getErrorDialog may return null, hence the safe
     * call.
     */
    fun onCheckGooglePlayService(activity: Activity, code: Int) {
        val mGoogleApiAvailability = GoogleApiAvailability.getInstance()
        mGoogleApiAvailability.makeGooglePlayServicesAvailable(activity)
        if (mGoogleApiAvailability.isUserResolvableError(code)) {
            val dialog = mGoogleApiAvailability.getErrorDialog(activity, code, 200)
            dialog?.show()
        }
    }

    /**
     * Returns a ConnectionResult status, where 0 means services are present and usable.
     */
    fun checkGooglePlayServiceExist(activity: Activity): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)

    fun googleLogin(context: Context) {
        // Throws ClassCastException when the context is not an Activity.
        val activity = context as Activity
        //先判断谷歌服务
        if (0 != checkGooglePlayServiceExist(activity)) {
            // Any nonzero status returns silently, with no dialog or callback.
            return
        }
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(context.getString(R.string.server_client_id)).requestEmail().build()
        val googleSignInClient = GoogleSignIn.getClient(activity, gso)
        // Signing out first clears the cached account, so the null check below normally passes and
        // the sign-in intent is launched.
        googleSignInClient.signOut().addOnCompleteListener(activity, object : OnCompleteListener<Void> {
            override fun onComplete(p0: Task<Void>) {
                if (null == GoogleSignIn.getLastSignedInAccount(context)) {
                    val signInIntent = googleSignInClient.signInIntent
                    context.startActivityForResult(signInIntent, RC_SIGN_IN)
                }
            }
        })
    }

    fun facebookLogin(context: Activity, callbackManager: CallbackManager, facebookInterface: FacebookInterface) {
        val readPermissions = Arrays.asList("public_profile")
        LoginManager.getInstance().logInWithReadPermissions(context, readPermissions)
        //可以配置Facebook登录的回呼函式onSuccess、onCancel、onError
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                LogUtil.i(TAG, "facebook login Success ${result.accessToken}")
                facebookInterface.onSuccess(result)
            }

            override fun onCancel() {
                LogUtil.i(TAG, "facebook login Cancel")
                facebookInterface.onCancel()
            }

            override fun onError(exception: FacebookException) {
                LogUtil.i(TAG, "facebook login Error ${exception.message}")
                facebookInterface.onError()
            }
        })
    }

}
