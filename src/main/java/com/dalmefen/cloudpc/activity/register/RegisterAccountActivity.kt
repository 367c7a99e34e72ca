/*
 * Runs the email registration screen: it gathers an account, password and verification code, shows
 * input hints, and hands each network step to the presenter, whose replies arrive through the view
 * callbacks at the end. Getting a code is a chain: the code button asks the presenter for a slide
 * puzzle, the BlockPuzzleDialog sends puzzle checks back through the presenter, and a final puzzle
 * result starts a 60-second countdown and requests the code for the last text typed into the
 * account field. The isCounting flag is shared by the button, the dialog result, the timer and
 * getCodeError, and it blocks a second request while the countdown runs. Success stores the token,
 * company id and nickname in LoginManager, broadcasts a login event and closes the screen.
 */
package com.dalmefen.cloudpc.activity.register

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.activity.login.LoginEmailAdapter
import com.dalmefen.cloudpc.activity.login.LoginListener
import com.dalmefen.cloudpc.activity.login.showAnimation
import com.dalmefen.cloudpc.activity.permission.NoLineCllikcSpan
import com.dalmefen.cloudpc.activity.permission.NoLineCllikcSpankListener
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.isStringValid
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.showPassword
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog
import com.dalmefen.cloudpc.view.verification.CheckBean
import kotlin.text.isBlank
import kotlinx.android.synthetic.main.activity_registeraccount.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class RegisterAccountActivity : BaseActivity<RegisterAccountContract.RegisterAccountView, RegisterAccountContract.RegisterAccountPresenter>(),
    RegisterAccountContract.RegisterAccountView {
    override var presenter: RegisterAccountContract.RegisterAccountPresenter = RegisterAccountPresenterImpl()
    /**
     * Starts with an empty list so the property is never null before initView, which replaces it
     * with the adapter for the server-supplied list.
     */
    var mLoginEmailAdapter: LoginEmailAdapter? = LoginEmailAdapter(ArrayList())

    /**
     * Copies of the three inputs, updated on every keystroke by the watchers in editChangeEvent;
     * accountEd is the email that onResultsClick passes to getCode.
     */
    var accountEd = ""
    var passEd = ""
    var codeEd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, onViewClick and editChangeEvent, because the synthetic view
        // properties they use look up views in this layout.
        setContentView(R.layout.activity_registeraccount)
        setStatusBar(true, true)
        initView()
        onViewClick()
        editChangeEvent()
    }

    private fun initView() {

        var span = SpannableString(getString(R.string.user_pro))
        var colorSpan = ForegroundColorSpan(Color.parseColor("#225CF6"))
        var userSpan = NoLineCllikcSpan(object : NoLineCllikcSpankListener {
            override fun viewonClick() {
                PubParam.officeUrl?.use_of_terms?.let { it.startWebActivity(this@RegisterAccountActivity) }
            }

        })
        var prvacySpan = NoLineCllikcSpan(object : NoLineCllikcSpankListener {
            override fun viewonClick() {
                PubParam.officeUrl?.privacy_policy?.let { it.startWebActivity(this@RegisterAccountActivity) }

            }

        })
        // The offsets are fixed per language and must match the text of R.string.user_pro in that
        // language; in zh_CN, for example, the terms link covers characters 7 to 12, because the
        // end of 13 is exclusive. If a translation is shorter, setSpan throws, the catch swallows
        // it, and spans set before the failing call stay in place.
        try {
            when (LoginManager.appLanguage) {
                "zh_CN" -> {
                    span?.setSpan(userSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(prvacySpan, 14, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 14, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }

                "es_ES" -> {
                    span?.setSpan(userSpan, 11, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(prvacySpan, 27, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 11, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 27, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                else -> {
                    span?.setSpan(userSpan, 12, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(prvacySpan, 29, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 12, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    span?.setSpan(colorSpan, 29, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        } catch (e: Exception) {
        }
        register_account_protocol_user_tv.text = span
        // Without LinkMovementMethod, taps on the clickable spans would not reach their listeners.
        register_account_protocol_user_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The entries come from PubParam.pubParam?.registerEmailFormat and are shown as tappable
        // chips under the account field.
        mLoginEmailAdapter = LoginEmailAdapter(PubParam.pubParam?.registerEmailFormat)
        mLoginEmailAdapter?.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            // Guards against a click arriving while the list is empty, which would make
            // get(position) throw.
            if (adapter.data.size <= 0) return@setOnItemChildClickListener
            var item: String = adapter.data?.get(position) as String

            if (view.id == R.id.item_loginemail) {
                // Appends the tapped entry to whatever is already typed rather than replacing it,
                // so the user types the first part and picks the rest.
                register_account_ed.append(item)
            }
        }
        // Horizontal layout, so the entries form a single scrolling row.
        register_email_rl.layoutManager = LinearLayoutManager(register_email_rl.context, RecyclerView.HORIZONTAL, false)
        register_email_rl?.adapter = mLoginEmailAdapter
    }

    private fun onViewClick() {

        register_account_waning.onClick {
            if (waning_shape.visibility == View.VISIBLE) {
                waning_shape.visibility = View.GONE
            } else {
                waning_shape.visibility = View.VISIBLE
            }
        }


        register_account_close.onClick {
            register_account_ed.setText("")
        }

        register_code_get_tv.onClick {
            // Ignores taps while the 60-second countdown from a previous request is still running.
            if (isCounting) return@onClick
            // Only checks that the field is non-empty here; no format check is made before the
            // puzzle is requested.
            if (register_account_ed?.text.toString().length>0){
                presenter.slideGeyPic()
            }else{
                showToast(getString(R.string.input_email))
            }
        }
        register_account_bt.onClick {

            var account = register_account_ed.text.toString()
            var password = register_account_password_ed.text.toString()
            var code = register_code_ed.text.toString()

            // The agreement checkbox is checked first, then blankness; isBlank treats
            // whitespace-only input as empty.
            if (register_account_protocol_ck.isChecked) {
                if (account.isBlank() || password.isBlank() || code.isBlank()) {
                    showErrorWarning(getString(R.string.empty_message))
                    return@onClick
                }
                // The password is sent only as Base64.encode of its UTF-8 bytes (the Kotlin
                // default for toByteArray), never as plain text.
                val encodedPassword = Base64.encode(password.toByteArray())
                presenter.register(account, encodedPassword, code, "1", "", "")

            } else {
                showToast(getString(R.string.agree_policy))
            }
        }



        register_password_hide.onCheckedChange { buttonView, isChecked ->
            register_account_password_ed.showPassword(isChecked)
        }

        // Forwards the dialog's refresh and check requests to the presenter; the presenter's
        // answers come back through showBlockPuzzle and CheckPic.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr)
            }
        })
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                // The lock is set and the timer started before the request goes out; getCodeError
                // undoes both if the request fails.
                isCounting = true
                countDownTimer.start()
                // Sends accountEd, the text last seen by the account watcher, not a fresh read of
                // the field.
                presenter.getCode(accountEd, result)
            }
        })
    }

    /**
     * Lazy, so the dialog is built on first access in onViewClick, after the Activity has a
     * context.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    private var isCounting = false

    /**
     * Runs for 60 seconds with a tick each second; it is built with the Activity but only touches
     * views inside its callbacks.
     */
    private var countDownTimer = object : CountDownTimer(60000L, 1000) {
        override fun onFinish() {
            // Releasing the lock here re-enables the code button once the full minute has passed.
            isCounting = false
            runOnUiThread {
                register_code_get_tv?.textColor = ContextCompat.getColor(this@RegisterAccountActivity, R.color.blue_225CF6)
                register_code_get_tv?.setText(R.string.login_get_code)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                register_code_get_tv?.textColor = ContextCompat.getColor(this@RegisterAccountActivity, R.color.gray_BBBBB)
                // Integer division truncates, so 42,300 ms remaining shows as (42).
                register_code_get_tv?.text = resources.getString(R.string.login_get_code) + "(${(millisUntilFinished / 1000)})"
            }
        }
    }


    /**
     * Each watcher records its field's text and colours the underline of the field being edited
     * blue while greying the other two; clearing a field greys only its own underline.
     */
    fun editChangeEvent() {

        register_account_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                accountEd = s.toString()
                if (s != null && s.toString() != "") {
                    // The clear button appears only while the account field has text.
                    register_account_close.showAnimation(true)
                    register_usernamedown_view.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.color.blue_225CF6
                    )
                    register_userpassworddown_view.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.color.gray_DDDDDD
                    )
                    register_code_down_view.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.color.gray_DDDDDD
                    )

                } else {
                    register_account_close.showAnimation(false)
                    register_usernamedown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                }
            }

        })

        register_account_password_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd = s.toString()
                if (s != null && s.toString() != "") {
                    register_usernamedown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                    register_userpassworddown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.blue_225CF6)
                    register_code_down_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                } else {
                    register_userpassworddown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                }
                // The rule is strictly more than 8 characters: 8 characters stay gray and 9 light
                // the first indicator.
                if (s.toString().length > 8) {
                    password_light_iv.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.mipmap.password_light
                    )
                } else {
                    password_light_iv.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.mipmap.password_gray
                    )
                }

                // The second indicator follows isStringValid on the whole current text, recomputed
                // on every keystroke.
                if (isStringValid(s.toString())) {
                    password_letters_iv.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.mipmap.password_light
                    )
                } else {
                    password_letters_iv.background = ContextCompat.getDrawable(
                        this@RegisterAccountActivity,
                        R.mipmap.password_gray
                    )
                }

            }
        })

        register_code_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeEd = s.toString()
                if (s != null && s.toString() != "") {
                    register_usernamedown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                    register_userpassworddown_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                    register_code_down_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.blue_225CF6)
                } else {
                    register_code_down_view.background =
                        ContextCompat.getDrawable(this@RegisterAccountActivity, R.color.gray_DDDDDD)
                }
            }
        })

        // Leaving the account field with non-empty text asks the presenter whether the email is
        // already in use; empty text is skipped.
        register_account_ed.onFocusChange { v, hasFocus ->
            if (!hasFocus) {
                var accing = register_account_ed.text.toString()
                if (accing.length != 0) {
                    presenter.checkEmailUse(accing)
                }
            }
        }


        // Runs on every layout pass and infers whether the soft keyboard is open from how much of
        // the root view the visible window frame leaves uncovered.
        register_root.getViewTreeObserver().addOnGlobalLayoutListener {
            //Rect 是一个矩形
            val rect = Rect()
            //获取窗口可见区域，并且存在rect里
            register_root.getWindowVisibleDisplayFrame(rect)
            //获取根视图高度
            val screenHeight = register_root.getRootView().getHeight()
            //变化大小 > 屏幕高度 * 0.15 时视为键盘弹出
            val heightDifference = (screenHeight - rect.bottom).toFloat()

            // For example, with a root height of 2000 and a visible bottom of 1400, the difference
            // is 600, which is above 300 (15%), so the keyboard counts as open.
            if (heightDifference > screenHeight * 0.15) {
                if (register_account_ed.hasFocus()) {
                    register_email_rl.visibility = View.VISIBLE
                    register_account_bt.visibility = View.GONE
                    // Lifts the suggestion row by the keyboard height so it sits above it, and the
                    // register button is hidden while the row shows.
                    register_email_rl.animate().translationY(-heightDifference).setDuration(200).start()
                } else {
                    register_email_rl.visibility = View.GONE
                    register_account_bt.visibility = View.VISIBLE
                }
            } else {
                // With the keyboard closed, the button returns and the suggestion row hides
                // whatever field has focus.
                register_account_bt.visibility = View.VISIBLE
                register_email_rl.visibility = View.GONE
            }
        }

    }


    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    /**
     * Missing fields in the response are stored as empty strings; the event lets other listeners
     * react to the new login before this screen finishes.
     */
    override fun registSuccess(bean: LoginBean) {
        showToast(getString(R.string.register_success))
        LoginManager.token = bean.token ?: ""
        LoginManager.companyId = bean?.userInfo?.companyid ?: ""
        LoginManager.username = bean?.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        finish()
    }

    /**
     * Stores the same session data and broadcasts the same event as registSuccess, but opens
     * ActivityAccountActivity before finishing.
     */
    override fun startActivityAccount(loginBindBean: LoginBean) {
        LoginManager.token = loginBindBean.token ?: ""
        LoginManager.companyId = loginBindBean?.userInfo?.companyid ?: ""
        LoginManager.username = loginBindBean?.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        startActivity<ActivityAccountActivity>()
        finish()
    }

    override fun showBlockPuzzle(b: CheckBean) {
        // Skips showing the dialog when the Activity is finishing, because showing a dialog on a
        // closing window can fail.
        if (!this@RegisterAccountActivity.isFinishing) {
            blockPuzzleDialog.show()
            // The dialog is shown first, then filled with the puzzle data from the CheckBean.
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        // Passes the presenter's check result and the user's points to the dialog, which decides
        // whether to report success through onResultsClick.
        blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)
    }
    /**
     * Undoes what onResultsClick set up: it cancels the countdown, releases the lock and restores
     * the button label so the user can retry at once.
     */
    override fun getCodeError(message:String){
        showErrorWarning(message)
        countDownTimer?.cancel()
        isCounting = false
        register_code_get_tv?.setText(R.string.login_get_code)
    }
    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Closes this screen whenever a login-success event is received, including one sent from
        // another screen.
        if (event.eventType == EventType.EVENT_LOGINSUCCESS)finish()

    }
}
