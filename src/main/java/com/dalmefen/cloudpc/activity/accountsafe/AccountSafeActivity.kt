/*
 * Shows the account-security screen. onCreate sets the layout, fills in the email row and wires
 * four rows to open the email-change, password-confirm, account-bind and account-cancel screens.
 * onResume fills in the email row again, so a change made in a launched screen appears on return.
 * A logout, password-reset-success or cancel-account event closes the screen.
 */
package com.dalmefen.cloudpc.activity.accountsafe

import android.content.Intent
import android.os.Bundle
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.accountbind.AccountBindActivity
import com.dalmefen.cloudpc.activity.accountcancle.AccountCancleActivity
import com.dalmefen.cloudpc.activity.changeemail.ChangeEmailActivity
import com.dalmefen.cloudpc.activity.confirmpass.ConfirmPasswordActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.activity_account_safe.*
import org.jetbrains.anko.intentFor

//个人安全界面
class AccountSafeActivity : BaseActivity<AccountSafeContract.AccountSafeView, AccountSafeContract.AccountSafePresenter>(), AccountSafeContract.AccountSafeView {
    override fun getTopTitle(): String = getString(R.string.set_account)

    override var presenter: AccountSafeContract.AccountSafePresenter = AccountSafePresenterImpl()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_safe)
        initViewData()
        onclickEvent()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the email row is filled twice on first display.
        // It is needed here so that an email changed in ChangeEmailActivity shows when the user
        // comes back.
        initViewData()
    }

    private fun initViewData() {
        // Only an exactly empty email shows the unset label. Any other value is put in the row as
        // it is.
        if (LoginManager.eMail == ""){
            personal_safe_phone_tv.text = getString(R.string.unset)
        }else{
            personal_safe_phone_tv.text = LoginManager.eMail
        }
    }

    fun onclickEvent() {
        personal_centersafe_phone_rl.onClick {
            startActivity(
                    intentFor<ChangeEmailActivity>()
            )
        }

        personal_centersafe_password_rl.onClick {
             startActivity(
                    intentFor<ConfirmPasswordActivity>()
            )
        }

        personal_centersafe_account_rl.onClick {
            // The Anko intent is passed through the Intent copy constructor and opens
            // AccountBindActivity like the other rows.
            startActivity(
                    Intent(intentFor<AccountBindActivity>())
            )
        }

           personal_centersafe_accountcancle_rl.onClick {
            startActivity(
                    intentFor<AccountCancleActivity>()
            )
        }

    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            // Any other event type is ignored here after the base class has handled it.
            EventType.EVENT_LOGOUT, EventType.EVENT_RESETPASSSUCCESS, EventType.EVENT_CANCLE_ACCOUNT ->{
                finish()
            }
        }
    }
}
