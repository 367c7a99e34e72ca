/*
 * Runs the email-and-password login screen. It watches the two input fields and shows a row of
 * email suffixes above the soft keyboard. It also puts a block-puzzle captcha before every login.
 * Pressing login asks the presenter for a puzzle, and the presenter answers through
 * showBlockPuzzle. The dialog's listeners send slider checks back through the presenter to
 * CheckPic. Once the puzzle passes, the dialog's result string goes out with the credentials
 * through presenter.login. On success, setLoginData stores the token, company id and nickname in
 * LoginManager, broadcasts a login-success event and closes the screen.
 */
package com.dalmefen.cloudpc.activity.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.forgetpass.ForgetPassActivity
import com.dalmefen.cloudpc.activity.register.RegisterAccountActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.showPassword
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog
import com.dalmefen.cloudpc.view.verification.CheckBean
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.startActivity

/**
 * Pops a view in or out with a 150 ms bounce scale. Showing acts only on a GONE view and hiding
 * only on a VISIBLE one, so repeated calls with the same flag do nothing once the view is in that
 * state.
 */
fun View.showAnimation(isShow: Boolean) {
    if (isShow) {
        if (this.visibility == View.GONE) {
            visibility = View.VISIBLE
            // Scale starts at zero so the animation grows the view from nothing to full size.
            scaleX = 0.0f
            scaleY = 0.0f
            // The view's animator keeps its listener for later animations. Without
            // setListener(null), a hide listener left from an earlier call would set the view to
            // GONE at the end of this show.
            this.animate().scaleX(1f).scaleY(1f)
                .setInterpolator(BounceInterpolator()).setListener(null).setDuration(150L)
                .start()
        }
    } else {
        if (this.visibility == View.VISIBLE) {
            this.animate().scaleX(0.0f).scaleY(0.0f)
                .setInterpolator(BounceInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // GONE is set only after the shrink finishes so the animation stays
                        // visible, and the next show call checks for this state.
                        visibility = View.GONE
                    }
                }).setDuration(150L).start()
        }
    }
}

/**
 * View side of the login contract: the presenter does the network work and calls back into the
 * overrides below.
 */
class LoginActivity : BaseActivity<LoginContract.LoginView, LoginContract.LoginPresenter>(), LoginContract.LoginView {
    /**
     * 重载方法
     */
    override var presenter: LoginContract.LoginPresenter = LoginPresenterImpl()
    override var showTopBar = false
    /**
     * Built on first access in onViewClick, so one dialog instance serves every captcha round on
     * this screen.
     */
    private val blockPuzzleDialog by lazy { BlockPuzzleDialog(this) }
    var phoneEd: String = ""
    var codeEd: String = ""
    /**
     * Updated on each keystroke by the text watchers in editChangeEvent.
     */
    var usernameEd: String = ""
    var passwordEd: String = ""
    /**
     * Starts with an empty list; initView replaces it with an adapter built from
     * PubParam.pubParam?.registerEmailFormat.
     */
    var mLoginEmailAdapter: LoginEmailAdapter? = LoginEmailAdapter(ArrayList())

    /**
     * The content view must be set before the three init calls, since they reach the layout's
     * views through synthetic properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setStatusBar(true, true)
        initView()
        editChangeEvent()
        onViewClick()
    }

    private fun initView() {
        mLoginEmailAdapter = LoginEmailAdapter(PubParam.pubParam?.registerEmailFormat).apply {
            // A tapped suggestion is appended to the account field, so a typed user name is
            // completed with the suffix rather than replaced.
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // Ignores taps when the adapter holds no data.
                if (adapter.data.size <= 0) return@setOnItemChildClickListener
                val itemEmail = adapter.data[position] as String
                when (view.id) {
                    R.id.item_loginemail -> {
                        login_account_ed.append(itemEmail)
                    }
                }
            }
        }
        // Horizontal layout keeps the suggestions in one scrolling row.
        login_email_rl.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mLoginEmailAdapter
        }

    }

    /**
     * Keeps the underline colours and the clear button in step with the two fields. It also shows
     * the suggestion row only while the keyboard is up and the account field has focus.
     */
    private fun editChangeEvent() {
        login_account_password_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passwordEd = s.toString()
                // The field being typed in gets a blue underline and the other turns gray, so the
                // most recently edited field is highlighted.
                if (s != null && s.toString() != "") {
                    account_userpassworddown_view.background =
                        ContextCompat.getDrawable(this@LoginActivity, R.color.blue_225CF6)
                    account_usernamedown_view.background = ContextCompat.getDrawable(this@LoginActivity, R.color.gray_DDDDDD)
                } else {
                    // Clearing the password grays only its own underline and leaves the account
                    // underline as it was.
                    account_userpassworddown_view.background = ContextCompat.getDrawable(this@LoginActivity, R.color.gray_DDDDDD)
                }
            }
        })
        login_account_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                usernameEd = s.toString()
                if (s != null && s.toString() != "") {
                    // The clear button appears once there is text and hides when the field is
                    // empty. The visibility checks in showAnimation stop each keystroke from
                    // restarting the animation.
                    login_account_close.showAnimation(true)
                    account_userpassworddown_view.background = ContextCompat.getDrawable(this@LoginActivity, R.color.gray_DDDDDD)
                    account_usernamedown_view.background = ContextCompat.getDrawable(this@LoginActivity, R.color.blue_225CF6)
                } else {
                    login_account_close.showAnimation(false)
                    account_usernamedown_view.background = ContextCompat.getDrawable(this@LoginActivity, R.color.gray_DDDDDD)
                }
            }
        })
        // This focus handler does nothing; focus is read instead inside the layout listener below.
        login_account_ed.onFocusChange(handler = LoginActivityEditChangeEventClosure3())
        // Runs on every global layout pass, including the keyboard opening and closing, so the
        // suggestion row follows the keyboard.
        login_root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //r will be populated with the coordinates of your view that area still visible.
            login_root.getWindowVisibleDisplayFrame(r)
            val rootHeight = login_root.rootView.height
            // The part of the root view below the visible frame, which is mostly the keyboard when
            // it is open.
            val heightDiff = rootHeight - r.bottom
            // A 15% threshold: with a 2000 px root, a gap above 300 px counts as an open keyboard,
            // while smaller gaps do not.
            if (heightDiff > rootHeight * 0.15) { // 说明键盘是弹出状态
                if (login_account_ed.hasFocus()) {
                    login_email_rl.visibility = View.VISIBLE
                    // Moves the row up by the covered height so it rests on the keyboard; an 800
                    // px gap gives translationY -800.
                    login_email_rl.animate().translationY(-heightDiff.toFloat()).setDuration(200).start()
                } else {
                    login_email_rl.visibility = View.GONE
                }
            } else {
                login_email_rl.visibility = View.GONE
            }
        }
    }

    /**
     * Wires the buttons and the two listeners of the captcha dialog.
     */
    private fun onViewClick() {
        login_account_forget.onClick { startActivity<ForgetPassActivity>() }
        login_back_iv.onClick { finish() }
        // The login button only starts the captcha; the credentials are sent later from
        // onResultsClick. If either field is empty, nothing happens.
        login_account_bt.onClick {
            val username = login_account_ed.text.toString()
            val password = login_account_password_ed.text.toString()
            if (username != "" && password != "") {
                if (username != "" && password != "") {
                    presenter.slideGeyPic()
                } else {
                    showErrorWarning(getString(R.string.inout_message))
                }
            }
        }
        login_account_sign_up.onClick { startActivity<RegisterAccountActivity>() }
        login_account_close.onClick { login_account_ed.setText("") }
        login_password_hide.onCheckedChange { _, isChecked -> login_account_password_ed.showPassword(isChecked) }
        // The dialog uses this listener to ask for a fresh puzzle and to check a slider position.
        // Both go to the presenter, whose callbacks return to showBlockPuzzle and CheckPic.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr)
            }
        })
        // After the puzzle passes, re-reads both fields and logs in with type "1", the
        // Base64-encoded password and the dialog's result as the slide code.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                val username = login_account_ed.text.toString()
                val password = login_account_password_ed.text.toString()
                presenter.login("1", username, Base64.encode(password.toByteArray()), result)
            }

        })
    }

    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    override fun showBlockPuzzle(b: CheckBean) {
        // Does not show the dialog on an activity that is finishing, because attaching a window to
        // it can fail.
        if (!isFinishing) {
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    /**
     * Hands the server's check result and the slider point string to the dialog.
     */
    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)
    }

    override fun getError(message: String) {
        showToast(message)
    }

    override fun getCodeError(message: String) {
        showErrorWarning(message)
    }

    /**
     * Missing fields are stored as empty strings. The success event goes out before finish so
     * other listeners learn of the login.
     */
    override fun setLoginData(it: LoginBean) {
        LoginManager.token = it.token ?: ""
        LoginManager.companyId = it.userInfo?.companyid ?: ""
        LoginManager.username = it.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        finish()
    }

    /**
     * eventbus
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Closes on a bind-phone success or a login success from anywhere, including the event
        // sent by setLoginData.
        when (event.eventType) {
            EventType.EVENT_BINDPHONESUCCESS -> finish()
            EventType.EVENT_LOGINSUCCESS -> finish()
        }
    }

    /**
     * Used for login status "4": stores the login data, which also finishes this screen, then
     * opens the account activation screen.
     */
    override fun startBindAccount(it: LoginBean) {
        setLoginData(it)
        startActivity<ActivityAccountActivity>()
    }
}
