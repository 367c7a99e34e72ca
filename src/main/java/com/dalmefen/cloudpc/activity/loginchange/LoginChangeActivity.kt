/*
 * Shows the sign-in choice screen and starts whichever method the user taps. The list of methods
 * comes from LoginManager.loginList when that cached string is not empty. Otherwise the presenter
 * fetches the list and hands it back through initLoginData. Google results come back through
 * onActivityResult under LoginUtils.RC_SIGN_IN, and every other request code goes to the Facebook
 * callbackManager, both ending in presenter.login. The presenter answers through setLoginData,
 * startBindAccount or startCompleteAccount, and an EVENT_LOGINSUCCESS event closes the screen.
 */
package com.dalmefen.cloudpc.activity.loginchange

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.completeaccount.CompleteAccountActivity
import com.dalmefen.cloudpc.activity.login.LoginActivity
import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeContract.LoginChangePresenter
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeContract.LoginChangeView
import com.dalmefen.cloudpc.activity.register.RegisterAccountActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.login.FacebookInterface
import com.dalmefen.cloudpc.login.LoginUtils
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import org.jetbrains.anko.startActivity

class LoginChangeActivity : BaseActivity<LoginChangeView, LoginChangePresenter>(),
        LoginChangeView {
    override var presenter: LoginChangePresenter = LoginChangePresenterImpl()
    override var showTopBar: Boolean = false
    //fb的回调管理

    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }


    private var mLoginChangeAdapter: LoginChangeAdapter? = null
    /**
     * Starts empty; the adapter is built on it and its contents are later replaced through
     * setNewData.
     */
    private var listData: MutableList<LoginChangeBean> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and onClick, since both look up views by id in this layout.
        setContentView(R.layout.activity_loginchange)
        initView()
        onClick()
    }

    private fun onClick() {
        findViewById<RelativeLayout>(R.id.loginchange_email).onClick {
            startActivity<LoginActivity>()
        }
        findViewById<TextView>(R.id.loginchange_sign).onClick {
            startActivity<RegisterAccountActivity>()
        }

        findViewById<ImageView>(R.id.loginchange_back_iv).onClick {
            finish()
        }
    }

    private fun initView() {
        mLoginChangeAdapter = LoginChangeAdapter(listData).apply {
            // Fires only for child views the adapter registered with addOnClickListener, which
            // here is the row root.
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // Elvis binds tighter than the comparison, so a null list counts as size 0 and the
                // click is dropped before indexing.
                if (adapter.data?.size ?: 0 <= 0) return@setOnItemChildClickListener
                val loginChangeBean = adapter.data[position] as LoginChangeBean
                when (view.id) {
                    R.id.item_loginchange_root -> {
                        // Only "4" starts Google sign-in and "2" starts Facebook sign-in; "6", "5"
                        // and any other value do nothing when tapped.
                        when (loginChangeBean.loginWayType) {
                            "6" -> {
                            }
                            "5" -> {
                            }
                            "4" -> {
                                //google登录
                                LoginUtils.googleLogin(this@LoginChangeActivity)
                            }
                            "2" -> {
                                //facebook登录
                                LoginUtils.facebookLogin(
                                    this@LoginChangeActivity,
                                    callbackManager,
                                    object : FacebookInterface {

                                        override fun onSuccess(loginResult: LoginResult) {
                                            val userId=loginResult.accessToken.userId
                                            val accessToken=loginResult.accessToken.token
                                            // The Facebook access token goes in the id_token
                                            // position with access_token null, the same slot the
                                            // Google branch uses for its idToken.
                                            presenter.login("2",null,accessToken,userId)
                                        }

                                        // Cancel and error leave the user on this screen with no
                                        // message.
                                        override fun onCancel() {
                                            //取消登陆
                                        }
                                        override fun onError() {
                                            //登陆失败
                                        }

                                    })
                            }
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.loginchange_list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mLoginChangeAdapter
        }
        //初始化loginway列表
        if (LoginManager.loginList != "") {
            // A non-empty cached string is parsed and its list replaces the adapter data; if
            // parsing gives null the list stays empty and no fetch is made.
            val listBean = JSON.parseObject(LoginManager.loginList, LoginChangeListBean::class.java)
            listBean?.let {
                mLoginChangeAdapter?.setNewData(it.loginChnageBen)
            }
        } else {
            // The fetched list comes back through initLoginData.
            presenter.listLoginWay()
        }

    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Closes on any login success, including the one this screen broadcasts from
            // setLoginData.
            EventType.EVENT_LOGINSUCCESS -> {
                finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LoginUtils.RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            // A failed task is ignored silently, so getResult is only reached when it cannot
            // throw.
            if (task.isSuccessful) {
                // Sign in succeeded, proceed with account
                val acct = task.getResult(ApiException::class.java)
                //发起登陆
                presenter.login("4", null, acct.idToken, null)
            }
        } else {
            //  fb回调
            LogUtil.d(TAG, "${FacebookSdk.getCallbackRequestCodeOffset()}" + "requestCode:${requestCode}")
            // Every request code other than RC_SIGN_IN is passed to the Facebook manager, which
            // then calls the FacebookInterface given at login.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun initLoginData(loginChangeBeans: MutableList<LoginChangeBean>) {
        // Replaces whatever list is shown, whether it came from the cache or is empty.
        mLoginChangeAdapter?.setNewData(loginChangeBeans)
    }

    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    /**
     * Missing token, company id or nickname are stored as empty strings, then the success event
     * goes to all listeners and this screen finishes.
     */
    override fun setLoginData(it: LoginBean) {
        LoginManager.token = it.token ?: ""
        LoginManager.companyId = it.userInfo?.companyid ?: ""
        LoginManager.username = it.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        finish()
    }

    override fun startBindAccount(it: LoginBean) {
        // setLoginData already asks this activity to finish, and the account screen is still
        // started afterwards.
        setLoginData(it)
        startActivity<ActivityAccountActivity>()
    }

    override fun startCompleteAccount(registerType: String, thirdId: String, thirdemail: String, thirdusername: String) {
        // Passes the four values as extras under these exact keys, which CompleteAccountActivity
        // must read by the same names.
        startActivity<CompleteAccountActivity>("registerType" to registerType, "thirdId" to thirdId, "thirdemail" to thirdemail, "thirdusername" to thirdusername)
    }

}
