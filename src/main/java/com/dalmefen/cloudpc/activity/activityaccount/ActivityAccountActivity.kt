/*
 * Shows the login ways returned by the presenter and lets the user bind a Facebook or Google
 * account to the current login, while the top-bar text action closes the screen without binding.
 * onCreate builds the adapter over an empty list, wires the row-click handler and asks the
 * presenter for the list, which arrives later through initLoginData. A Facebook row starts a login
 * through callbackManager. A Google row starts LoginUtils.googleLogin, whose result comes back in
 * onActivityResult. Both paths end in presenter.bindThirdAccount with type "2" or "4", and
 * bindSuccess then finishes the activity.
 */
package com.dalmefen.cloudpc.activity.activityaccount

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeAdapter
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeBean
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.login.FacebookInterface
import com.dalmefen.cloudpc.login.LoginUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.postEnable
import java.util.ArrayList

class ActivityAccountActivity : BaseActivity<ActivityAccountContract.ActivityAccountView, ActivityAccountContract.ActivityAccountPresenter>()
    , ActivityAccountContract.ActivityAccountView {

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT //控制TopMenu样式

    /**
     * Text of the top-bar menu; tapping it runs topMenuTextAction, which closes the screen.
     */
    override fun getTopMenuText(): String = getString(R.string.skip)

    override var showTopBar: Boolean = true //控制TopMenu是否显示


    override var presenter: ActivityAccountContract.ActivityAccountPresenter = ActivityAccountPresenterImpl()
    private var mLoginChangeAdapter: LoginChangeAdapter? = null
    /**
     * Created on first use. The same instance is handed to the Facebook login and fed every
     * non-Google activity result, so the Facebook callback can receive its outcome.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Starts empty; the real rows replace it through initLoginData once the request returns.
     */
    private var listData: List<LoginChangeBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activityaccount)
        initView()
        onClick()
    }

    private fun onClick() {

    }

    override fun topMenuTextAction() {
        super.topMenuTextAction()
        finish()
    }

    private fun initView() {
        mLoginChangeAdapter = LoginChangeAdapter(listData)
        // Each row's loginWayType string picks the flow started when its root area is tapped.
        mLoginChangeAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            // Guards against a click arriving before any data is loaded, when the position would
            // be out of range.
            if (adapter.data.size <= 0) return@setOnItemChildClickListener
            val bean = adapter.data[position] as LoginChangeBean

            when (view.id) {
                R.id.item_loginchange_root -> {//按下区域
                    // Only "2" (Facebook) and "4" (Google) start a flow here; "1", "5" and "6" do
                    // nothing.
                    when (bean.loginWayType) {
                        "1" -> {
                        }
                        "2" -> {//Facebook登陆
                            // On success the Facebook user id and access token are sent with bind
                            // type "2"; cancel and error are ignored and the screen stays open.
                            LoginUtils.facebookLogin(this, callbackManager, object : FacebookInterface {
                                override fun onSuccess(result: LoginResult) {
                                    val userId = result.accessToken.userId
                                    val token = result.accessToken.token
                                    presenter.bindThirdAccount("2", userId, token)
                                }

                                override fun onCancel() {
                                }

                                override fun onError() {
                                }
                            })
                        }
                        "4" -> {//Google登陆
                            // This only starts the Google flow; binding happens later in
                            // onActivityResult under LoginUtils.RC_SIGN_IN.
                            LoginUtils.googleLogin(this)
                        }
                        "5" -> {
                        }
                        "6" -> {
                        }
                    }
                }
            }

        }
        val recyclerView = findViewById<RecyclerView>(R.id.activityaccount_list_rv)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mLoginChangeAdapter
        // Called after the adapter is attached, so initLoginData always has an adapter to fill.
        presenter.listLoginWay();
    }

    override fun initLoginData(loginChangeBeans: MutableList<LoginChangeBean>) {
        // Replaces the adapter's whole list rather than appending to it.
        mLoginChangeAdapter?.setNewData(loginChangeBeans)
    }

    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    override fun bindSuccess() {
        // A successful bind closes the screen.
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == LoginUtils.RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Only a successful task binds, sending just the idToken with type "4"; userid keeps
            // its empty default. A failed or cancelled sign-in is dropped silently.
            if (task.isSuccessful) {
                val account = task.getResult(ApiException::class.java)
                presenter.bindThirdAccount("4", idToken = account.idToken)
            }
        } else {
            LogUtil.d(TAG, FacebookSdk.getCallbackRequestCodeOffset().toString() + "requestCode:" + requestCode)
            // Any other request code is handed to the Facebook callback manager, which resolves
            // the pending Facebook login.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }
}
