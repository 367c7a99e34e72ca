/*
 * Lets the signed-in user change their nickname. The edit box starts with the cached
 * `LoginManager.nickname`. A text watcher then enables or disables the confirm button, and shows
 * or hides the clear icon, based on whether the box is empty. Confirming sends the token and the
 * typed text to the presenter's `userDataEdit`. The presenter calls back `renameSuccess`, which
 * shows a toast and closes the screen.
 */
package com.dalmefen.cloudpc.activity.rename

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.login.showAnimation
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity

import kotlinx.android.synthetic.main.activity_rename.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RenameActivity : BaseActivity<RenameContract.RenameView, RenameContract.RenamePresenter>(), RenameContract.RenameView {
    override var showTopBar: Boolean = true
    override fun getTopTitle(): String = getString(R.string.my_center_name)
    override var presenter: RenameContract.RenamePresenter = RenamePresenterImpl()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used below only resolve after this layout is set, so this
        // call must come first.
        setContentView(R.layout.activity_rename)
        // The watcher is registered after this call, so the prefilled text does not restyle the
        // button; its first state comes from the layout.
        rename_ed.setText(LoginManager.nickname)
        rename_ed.requestFocus()
        editChangeEvent()
        onViewClick()
    }

    private fun onViewClick() {
        rename_close.onClick {
            // Emptying the box fires `onTextChanged` with an empty string, which disables the
            // button and hides this clear icon.
            rename_ed.setText("")
        }
        rename_bt.onClick {
            // Only the nickname is passed. Every other field keeps the contract default of "".
            presenter?.userDataEdit(token = LoginManager.token, nickname = rename_ed.text.toString())
        }
    }

    fun editChangeEvent() {
        rename_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a fully empty string counts as empty. Whitespace such as " " still enables
                // the button.
                if (s != null && s.toString() != "") {
                    rename_bt.background = ContextCompat.getDrawable(this@RenameActivity, R.drawable.shape_login_selector)
                    rename_bt.isEnabled = true
                    rename_close.showAnimation(true)
                    rename_view.background = ContextCompat.getDrawable(this@RenameActivity, R.color.blue_225CF6)
                } else {
                    rename_close.showAnimation(false)
                    rename_bt.isEnabled = false
                    rename_bt.background = ContextCompat.getDrawable(this@RenameActivity, R.drawable.shape_dddd)
                    rename_view.background = ContextCompat.getDrawable(this@RenameActivity, R.color.gray_DDDDDD)
                }
            }
        })
    }

    /**
     * Called by the presenter only after a response with a non-null body.
     */
    override fun renameSuccess() {
        showToast(getString(R.string.update_success))
        finish()
    }
}
