/*
 * Screen where the user confirms cancelling their account by entering a password. A check box
 * toggles how the field displays its text, and a text watcher keeps passEd and the divider under
 * the field up to date. The button turns the typed text into bytes, Base64-encodes them and passes
 * the result to the presenter's logout. When the presenter calls LoginSuccess, the screen shows a
 * message, clears the login, closes and broadcasts the logout and cancel-account events.
 */
package com.dalmefen.cloudpc.activity.cancleconfirm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showPassword
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CancleConfirmActivity : BaseActivity<
        CancleConfirmContract.CancleConfirmView,
        CancleConfirmContract.CancleConfirmPresenter>(),
    CancleConfirmContract.CancleConfirmView {
    override var presenter: CancleConfirmContract.CancleConfirmPresenter = CancleConfirmPersenterImpl()
    override var showTopBar = true
    /**
     * Holds the field's current text after each change. It starts as an empty string.
     */
    var passEd: String? = ""

    override fun getTopTitle(): String {
        return getString(R.string.cancle_confirmaccount)
    }

    private fun initEdit() {
        findViewById<EditText>(R.id.cancle_confirm_password_ed).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            // Runs on every edit. It stores the new text and sets the same gray background on the
            // divider under the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd = s.toString()
                if (s != null && s.toString() != "") {
                    findViewById<View>(R.id.cancle_confirm_passworddown_view).background =
                        ContextCompat.getDrawable(
                            this@CancleConfirmActivity,
                            R.color.gray_DDDDDD
                        )
                } else {
                    findViewById<View>(R.id.cancle_confirm_passworddown_view).background =
                        ContextCompat.getDrawable(
                            this@CancleConfirmActivity,
                            R.color.gray_DDDDDD
                        )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

        })
        // Passes the box's checked state to showPassword on every toggle.
        findViewById<CheckBox>(R.id.cancle_confirm_password_hide).onCheckedChange { buttonView, isChecked ->
            findViewById<EditText>(R.id.cancle_confirm_password_ed).showPassword(isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancleconfirm)
        initEdit()
        findViewById<Button>(R.id.cancle_confirm_bt).onClick {
            val password = findViewById<EditText>(R.id.cancle_confirm_password_ed).text.toString()
            // An empty field sends nothing and shows no message.
            if (password.isNotEmpty()) {
                // Kotlin's toByteArray uses UTF-8 by default, so non-ASCII characters become
                // several bytes before encoding.
                val strbt = password.toByteArray()
                val strre = Base64.encode(strbt)
                presenter.logout(strre)
            }
        }
    }

    override fun LoginSuccess() {
        showToast(getString(R.string.cancle_account_success))
        // The login is cleared before the screen closes and before either event is sent.
        LoginManager.loginOut()
        finish()
        EventManager.sendEvent(Event(EventType.EVENT_LOGOUT, false))
        EventManager.sendEvent(Event(EventType.EVENT_CANCLE_ACCOUNT))
    }
}
