/*
 * Screen where the user types a gift card password and binds it to the account. The bind button
 * passes a non-empty password to the presenter, and the checkbox toggles whether the password is
 * visible. The presenter answers through BindSuccess, which shows any message, closes the screen
 * and broadcasts a card-bound event.
 */
package com.dalmefen.cloudpc.activity.bindcard

import android.os.Bundle
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showPassword
import kotlinx.android.synthetic.main.activity_bindcard.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class BindCardActivity : BaseActivity<BindCardContract.BindCardView, BindCardContract.BindCardPresenter>(),
    BindCardContract.BindCardView {
    override var showTopBar = true

    override fun getTopTitle(): String {
        return getString(R.string.bindcard)
    }

    override var presenter: BindCardContract.BindCardPresenter = BindCardPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bindcard)
        initOnClick()
    }

    private fun initOnClick() {
        bindcard_account_bt.onClick {
            var password = bindcard_password_ed.text.toString()
            // An empty field sends nothing. Text made only of spaces is not trimmed, so it still
            // goes to the presenter.
            if (password != "") {
                presenter.bindGiftCard(password)
            }
        }

        bindcard_password_hide.onCheckedChange { buttonView, isChecked ->
            bindcard_password_ed.showPassword(isChecked)
        }
    }

    /**
     * The presenter calls this after a success and after a server error, so the screen closes in
     * both cases.
     */
    override fun BindSuccess(message: String?) {
        message?.let {
            if (message.isNotEmpty()) {
                showToast(message)
            }
        }
        finish()
        // event code 30: card binding finished
        EventManager.sendEvent(Event(EventType.EVENT_BINDCARDSUCCESS))
    }
}
