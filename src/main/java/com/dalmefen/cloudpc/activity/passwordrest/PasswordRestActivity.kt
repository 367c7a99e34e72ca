/*
 * Lets the user set a new password. The old password comes from the launching intent. Two
 * indicator icons update as the field changes, and the button hands both passwords,
 * Base64-encoded, to the presenter. The presenter answers through showSuccess or showErrorWarning.
 * On success the screen logs out, broadcasts logout and reset-success events, and closes.
 */
package com.dalmefen.cloudpc.activity.passwordrest

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.isStringValid
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showPassword
import kotlinx.android.synthetic.main.activity_passwordrest.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class PasswordRestActivity : BaseActivity<PasswordRestContract.PasswordRestView, PasswordRestContract.PasswordRestPresenter>(), PasswordRestContract.PasswordRestView {
    override var presenter: PasswordRestContract.PasswordRestPresenter = PasswordRestPresenterImpl()
    override var showTopBar: Boolean = true
    override fun getTopTitle(): String = getString(R.string.setpass)
    var passEd: String = ""
    /**
     * Stays empty when the intent has no "oldPassword" extra or it is null; an encoded empty
     * string is then sent as the old password.
     */
    var oldPassword: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before onViewClick and editChangeEvent touch the synthetic view
        // properties.
        setContentView(R.layout.activity_passwordrest)
        getIntentData()
        onViewClick()
        editChangeEvent()
    }

    private fun getIntentData() {
        if (intent.hasExtra("oldPassword")) {
           oldPassword = intent.getStringExtra("oldPassword") ?: ""
        }
    }

    private fun editChangeEvent() {
        set_password_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd = s.toString()
                if (s == null || s.toString() == "") {
                    set_passworddown_view.background =
                        ContextCompat.getDrawable(this@PasswordRestActivity, R.color.gray_DDDDDD)
                } else {
                    set_passworddown_view.background = ContextCompat.getDrawable(this@PasswordRestActivity, R.color.gray_DDDDDD)
                }
                // Lights at eight or more characters: "abcdefgh" gives light, "abcdefg" stays
                // gray.
                if (s.toString().length > 7) {
                    set_password_light_iv.background =
                        ContextCompat.getDrawable(this@PasswordRestActivity, R.mipmap.password_light)
                } else {
                    set_password_light_iv.background =
                        ContextCompat.getDrawable(this@PasswordRestActivity, R.mipmap.password_gray)
                }

                // The second icon lights whenever isStringValid accepts the whole current text.
                if (isStringValid(s.toString())) {
                    set_password_letters_iv.background =
                        ContextCompat.getDrawable(this@PasswordRestActivity, R.mipmap.password_light)
                } else {
                    set_password_letters_iv.background =
                        ContextCompat.getDrawable(this@PasswordRestActivity, R.mipmap.password_gray)
                }


            }

        })

    }

    private fun onViewClick() {
        set_password_bt.onClick {
            // Only a completely empty field is rejected here; any other text, even spaces, is
            // sent.
            if (set_password_ed.text.toString() == "") {
                showErrorWarning(getString(R.string.inputyourmessage))
                return@onClick
            }
            // Both passwords are sent Base64-encoded
            presenter.forgetPwd(
                Base64.encode(set_password_ed.text.toString().toByteArray()),
                Base64.encode(oldPassword.toByteArray()))

        }
        // The checkbox toggles whether the field shows its characters in plain text.
        set_password_hide.onCheckedChange { buttonView, isChecked ->
            set_password_ed.showPassword(isChecked)
        }
    }

    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    /**
     * The base handler runs first; a reset-success event, including the one this screen
     * broadcasts, closes it.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_RESETPASSSUCCESS) {
            finish()
        }
    }

    override fun showSuccess() {
        // Login state is cleared before the logout event goes out. The reset-success event then
        // reaches other listening screens before this one finishes.
        LoginManager.loginOut()
        EventManager.sendEvent(Event(EventType.EVENT_LOGOUT, false))
        EventManager.sendEvent(Event(EventType.EVENT_RESETPASSSUCCESS))
        finish()
    }

}
