/*
 * Runs the change-password step that comes before the reset screen. It inflates its layout and
 * opens PasswordRestActivity when the next control is tapped. It finishes itself once a
 * reset-success event arrives. Errors from the presenter reach it through the contract's view
 * callbacks.
 */
package com.dalmefen.cloudpc.activity.setpasscode

import android.os.Bundle
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.passwordrest.PasswordRestActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.activity_setpasscode.*
import org.jetbrains.anko.startActivity

/**
 * 修改密码 获取验证吗页面
 */
class SetPassCodeActivity : BaseActivity<SetPassCodeContract.SetPassCodeView, SetPassCodeContract.SetPassCodePresenter>(), SetPassCodeContract.SetPassCodeView {

    override var showTopBar = true
    override var presenter: SetPassCodeContract.SetPassCodePresenter = SetPassCodePresenterImpl()


    override fun getTopTitle(): String = getString(R.string.change_password)
    var codeEd: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpasscode)
        onViewClick()
        initEditChange()
    }

    private fun onViewClick() {
        setpasscode_next.onClick {
            // Starts the reset screen with no extras, so no phone or code is handed over from this
            // page.
            startActivity<PasswordRestActivity>()
        }
    }

    private fun initEditChange() {
    }

    override fun getError(message: String) {
        showToast(message)
    }

    override fun getCodeError(message: String) {
    }

    override fun onEvent(event: Event) {
        // Super runs first so the base handling of every event still happens; only
        // EVENT_RESETPASSSUCCESS closes this page.
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_RESETPASSSUCCESS) {
            finish()
        }
    }

    override fun showErrorWarning(msg: String) {
    }
}
