/*
 * Confirmation screen shown after a password has been reset or newly set. The "from" intent extra
 * picks the title text and which of two events the button sends. Pressing the button then logs the
 * user out, broadcasts a logout event and closes the screen.
 */
package com.dalmefen.cloudpc.activity.forgetpasssuccess

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick

class ForgetPassSuccessActivity : BaseActivity<ForgetPassSuccessContract.ForgetPassSuccessView, ForgetPassSuccessContract.ForgetPassSuccessPresenter>(), ForgetPassSuccessContract.ForgetPassSuccessView {

    override fun getTopTitle(): String {
        return getString(R.string.setnewpass)
    }

    override var showTopBar: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.resetpass_success)
        // Must run before initView and onViewClick, because both read from.
        getIntentData()
        initView()
        onViewClick()
    }

    /**
     * "1" means the reset flow. Any other value, including null, is treated as the
     * set-new-password flow.
     */
    var from: String? = ""

    private fun initView() {
        if (from == "1") {
            findViewById<TextView>(R.id.reset_title).text = getString(R.string.reset_success)  //已重置
        } else {
            findViewById<TextView>(R.id.reset_title).text = getString(R.string.set_success)  //已创建
        }

    }

    private fun getIntentData() {
        if (intent.hasExtra("from")) {
            // If the extra exists but holds no string, from becomes null and the screen shows the
            // set-password title.
            from = intent.getStringExtra("from")
        } else {
            from = "1"  //重置新密码
        }
    }

    private fun onViewClick() {
        findViewById<Button>(R.id.newpass_success_bt).onClick {
            if (from == "1") {
                EventManager.sendEvent(Event(EventType.EVENT_RESETPASS))// 忘记密码重置密码成功
            } else {
                EventManager.sendEvent(Event(EventType.EVENT_RESETPASSSUCCESS)) // 设置新密码成功
            }
            // The success event is sent before logging out. After that, every path through this
            // handler ends the session and closes the screen.
            LoginManager.loginOut()
            EventManager.sendEvent(Event(EventType.EVENT_LOGOUT, false))
            finish()
        }
    }

    override var presenter: ForgetPassSuccessContract.ForgetPassSuccessPresenter = ForgetPassSuccessPresenterImpl()

}
