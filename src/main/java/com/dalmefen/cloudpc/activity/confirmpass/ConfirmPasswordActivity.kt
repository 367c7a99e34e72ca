/*
 * Asks for the current password before a password change: the typed text is checked through the
 * presenter, and on success the reset screen opens with the plain text as "oldPassword". Listeners
 * are wired in onCreate after setContentView, because the synthetic view references need the
 * inflated layout. The screen stays open while the reset screen runs and closes itself when an
 * EVENT_RESETPASSSUCCESS event arrives. A forgot-password link and a show/hide toggle complete the
 * screen.
 */
package com.dalmefen.cloudpc.activity.confirmpass

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.forgetpass.ForgetPassActivity
import com.dalmefen.cloudpc.activity.passwordrest.PasswordRestActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showPassword

import kotlinx.android.synthetic.main.activity_confirmpassword.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ConfirmPasswordActivity : BaseActivity<ConfirmPasswordContract.ConfirmPasswordView
        , ConfirmPasswordContract.ConfirmPasswordPresenter>(),ConfirmPasswordContract.ConfirmPasswordView {
    // The view reaches the presenter only through the ConfirmPasswordPresenter contract.
    override var presenter:ConfirmPasswordContract.ConfirmPasswordPresenter = ConfirmPasswordPresenterImpl()
    override fun getTopTitle(): String = getString(R.string.change_password)
    override var showTopBar = true
    // Copy of the input text, refreshed on every change in initEdit.
    var passEd = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmpassword)
        onClick()
        initEdit()
    }

    // Colors the underline view to show whether anything has been typed.
    private fun initEdit() {
        confirm_password_ed.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd = s.toString()
                // Null or empty text turns the underline gray; any character, even a space, turns
                // it blue.
                if (s != null && s.toString() != "") {
                    confirm_userpassworddown_view.background = ContextCompat.getDrawable(this@ConfirmPasswordActivity,R.color.blue_225CF6)

                }else{
                    confirm_userpassworddown_view.background = ContextCompat.getDrawable(this@ConfirmPasswordActivity,R.color.gray_DDDDDD)

                }
            }

        })
    }

    private fun onClick() {
        // With empty input no request is sent, so the button does nothing.
        confirm_password_bt.onClick {
            val password = confirm_password_ed.text.toString()
            // The request carries the Base64.encode result of the text's UTF-8 bytes, not the text
            // itself.
            if (password.isNotEmpty()) presenter.checkPassword(Base64.encode(password.toByteArray()))
        }
        confirm_forgot.onClick {
            startActivity(Intent(this@ConfirmPasswordActivity, ForgetPassActivity::class.java))
        }
        // Switches masking of the input each time the check state changes.
        confirm_password_hide.onCheckedChange { _, isChecked ->
            confirm_password_ed.showPassword(isChecked)

        }
    }

    // Called by the presenter after a successful check. It reads the field again at that moment,
    // so the extra holds the current, unencoded text.
    override fun checkSuccess() {
        startActivity(Intent(this@ConfirmPasswordActivity, PasswordRestActivity::class.java)
                .apply {
                    putExtra("oldPassword",confirm_password_ed.text.toString())
                })
    }
    // Only EVENT_RESETPASSSUCCESS is handled here; other events reach only the base class.
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            EventType.EVENT_RESETPASSSUCCESS ->{
                finish()

            }
        }
    }

}
