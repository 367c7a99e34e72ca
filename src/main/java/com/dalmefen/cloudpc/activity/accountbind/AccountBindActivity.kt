/*
 * Lists the current user's third-party login accounts and lets each one be linked or unlinked.
 * initData asks the presenter for the list, which comes back through setAccountData into the
 * adapter. A successful bind or unbind runs initData again, so the list shows the change. Tapping
 * a row's action button unlinks the account when isBind is "1"; otherwise it starts that
 * provider's sign-in, Facebook through callbackManager and Google through an activity result.
 * onActivityResult sends RC_SIGN_IN to the Google branch and every other request code to the
 * Facebook callback manager, and the resulting token then goes to bindThirdAccount. User info is
 * reloaded on every onResume.
 */
package com.dalmefen.cloudpc.activity.accountbind

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.login.FacebookInterface
import com.dalmefen.cloudpc.login.LoginUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.view.ComListEmtpyView
import kotlinx.android.synthetic.main.activity_account_bind.*
import org.jetbrains.anko.intentFor

class AccountBindActivity : BaseActivity<AccountBindContract.AccountBindView, AccountBindContract.AccountBindPresenter>(), AccountBindContract.AccountBindView {

    private lateinit var mAccountBindAdapter: AccountBindAdapter
    override var presenter: AccountBindContract.AccountBindPresenter = AccountBindPresenterImpl()

    override fun getTopTitle(): String = getString(R.string.personal_otheraccount_bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)
        initView()
        initData()
    }

    private fun initData() {
        presenter.listBindAccount()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the front, including after the Facebook or
        // Google sign-in activity closes.
        presenter.getUserInfo(LoginManager.token)
    }

    override fun initView() {
        //主机列表为空页面
        ComListEmtpyView(this, "暂无正在使用的主机", "去添加", R.mipmap.empty_computerdisk,
                onButtonClick = {
                    finish()
                    this@AccountBindActivity.startActivity(intentFor<MainActivity>("tabIndex" to 0))
                }).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }

        // Starts empty; setAccountData replaces the list once the presenter answers.
        mAccountBindAdapter = AccountBindAdapter(ArrayList())
        mAccountBindAdapter.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            adapter.data.let {
                // The size check keeps the index and the cast from running on an empty list;
                // position is the clicked row of this same data.
                if (it.size > 0) {
                    val bindAccountBean = it[position] as BindAccountBean
                    when (view.id) {
                        R.id.connect_remove -> {
                            bindAccountBean.loginWayType?.let {
                                // loginWayType picks the provider: "2" goes through Facebook and
                                // "4" through Google, as the calls in each branch show. A null
                                // type or any other value does nothing.
                                when (it) {
                                    "2" -> {
                                        if (bindAccountBean.isBind == "1") {
                                            presenter.unBindThirdAccount("2")
                                        } else {
                                            // The Facebook result arrives through callbackManager,
                                            // which onActivityResult feeds. Its user id and token
                                            // go to bindThirdAccount with type "2". Cancel and
                                            // error are ignored.
                                            LoginUtils.facebookLogin(this@AccountBindActivity,callbackManager,object :FacebookInterface{
                                                override fun onSuccess(result: LoginResult) {
                                                    val userid = result.accessToken.userId
                                                    val accesstoken : String = result.accessToken.token
                                                    presenter.bindThirdAccount("2",userid,accesstoken)
                                                }

                                                override fun onCancel() {}

                                                override fun onError() {}

                                            })
                                        }
                                    }
                                    "5" -> {

                                    }
                                    "4" -> {
                                        if (bindAccountBean.isBind == "1") {
                                            presenter.unBindThirdAccount("4")
                                        } else {
                                            // The Google result comes back in onActivityResult
                                            // under LoginUtils.RC_SIGN_IN, where its id token is
                                            // bound with type "4".
                                            LoginUtils.googleLogin(this@AccountBindActivity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        account_recycler.layoutManager = LinearLayoutManager(account_recycler.context)
        account_recycler.adapter = mAccountBindAdapter
    }

    override fun setAccountData(result: List<BindAccountBean>?) {
        mAccountBindAdapter.setNewData(result)
    }

    override fun bindSuccess() {
        initData()
    }

    override fun unbindSuccess() {
        initData()
    }

    /**
     * Created on first use and kept for the activity's life, so the instance passed to
     * facebookLogin is the same one onActivityResult forwards results to.
     */
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== LoginUtils.RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Only a successful task binds; a failed or cancelled Google sign-in is dropped with
            // no message. getResult is given ApiException, which it throws if the task holds that
            // failure.
            if (task.isSuccessful) {
                val account = task.getResult(ApiException::class.java)
                presenter.bindThirdAccount("4", idToken = account.idToken)
            }
        }else{
            LogUtil.d(TAG,FacebookSdk.getCallbackRequestCodeOffset().toString()+"requestCode:"+requestCode.toString())
            //facebook回调接口
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

}
