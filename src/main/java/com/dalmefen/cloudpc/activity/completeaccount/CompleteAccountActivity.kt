/*
 * An Android screen for completing an account: the user enters an email, nickname, password and an
 * emailed code, and the presenter registers them, optionally carrying third-party sign-in data
 * passed in as intent extras. onCreate reads the extras first, then prefills fields and wires
 * clicks and text watchers. A code request goes through a slide puzzle: the presenter fetches it
 * and calls showBlockPuzzle, the dialog's listener sends the user's answer back to the presenter,
 * and CheckPic hands the verdict to the dialog. A passed puzzle starts a 60-second countdown and
 * requests the code. A successful register stores the token, company id and nickname in
 * LoginManager, broadcasts a login-success event and closes the screen.
 */
package com.dalmefen.cloudpc.activity.completeaccount

import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.activityaccount.ActivityAccountActivity
import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.activity.login.LoginEmailAdapter
import com.dalmefen.cloudpc.activity.login.LoginListener
import com.dalmefen.cloudpc.activity.login.showAnimation
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.isStringValid
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.showPassword
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog
import com.dalmefen.cloudpc.view.verification.CheckBean

import kotlinx.android.synthetic.main.activity_completeaccount.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Acts as the presenter's view; the presenter answers through showBlockPuzzle, CheckPic,
 * getCodeError, registSuccess, startActivityAccount and showErrorWarning.
 */
class CompleteAccountActivity : BaseActivity<CompleteAccountContract.CompleteAccountView,CompleteAccountContract.CompleteAccountPresenter>(),
    CompleteAccountContract.CompleteAccountView{

    override var presenter: CompleteAccountContract.CompleteAccountPresenter = CompleteAccountPresenterImpl()
    /**
     * Built on first use, which happens in onViewClick when its listeners are attached, so the
     * dialog exists before any code request.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy { BlockPuzzleDialog(this) }
    /**
     * These four mirror the edit texts through the watchers in editChangeEvent; the register click
     * reads the views directly rather than these fields.
     */
    var accountEd = ""
    var passEd = ""
    var codeEd = ""
    var nicknameEd = ""
    /**
     * Third-party values default to "" and stay empty for a plain registration, so initView skips
     * the prefill.
     */
    var registerType: String? = ""
    var thirdId: String? = ""
    var thirdusername: String? = ""
    var thirdemail: String? = ""
    /**
     * Starts with an empty list and is replaced in initView by the adapter built from the
     * configured email formats.
     */
    var mLoginEmailAdapter: LoginEmailAdapter? =LoginEmailAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_completeaccount)
        setStatusBar(true, isImage = true)
        // Must run before initView, which reads thirdemail and thirdusername to prefill the
        // fields.
        getIntentData()
        initView()
        onViewClick()
        editChangeEvent()
    }

    private fun initView() {
        try {
            // A third-party email is locked by making the field unfocusable; the catch below logs
            // any prefill exception so the adapter setup still runs.
            if (thirdemail?.length!! > 0){
                completeaccount_ed?.setText(thirdemail)
                completeaccount_ed?.setFocusable(false)
            }else{
                completeaccount_ed?.setFocusable(true)
            }
            if (thirdusername?.length!! > 0){
                completeaccount_nickname_ed.setText(thirdusername)
            }
        }catch (e:Exception){
            LogUtil.e(TAG,e.message,e)
        }
        // Each item string is appended to whatever is already typed in the email field, not
        // substituted for it.
        val registerEmailFormat =PubParam.pubParam?.registerEmailFormat
        val mLoginEmailAdapter =
            LoginEmailAdapter(registerEmailFormat)
        mLoginEmailAdapter.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            // Ignores taps when the list is empty, so data[position] is never read from an empty
            // list.
            if (adapter.data.size <= 0){
                return@setOnItemChildClickListener
            }
            val item = adapter.data[position] as String
            when (view.id) {
                R.id.item_loginemail -> {
                    completeaccount_ed.append(item)
                }
            }
        }
        this.mLoginEmailAdapter = mLoginEmailAdapter
        // Horizontal strip; its visibility and position are driven by the keyboard listener at the
        // end of editChangeEvent.
        Complete_email_rl.apply {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            adapter = mLoginEmailAdapter
        }
    }

    private fun getIntentData() {
        // Extras are read only when both registerType and thirdId are present; otherwise all four
        // third-party fields keep their "" defaults.
        if (intent.hasExtra("registerType") && intent.hasExtra("thirdId")){
            registerType = intent.getStringExtra("registerType")
            thirdId = intent.getStringExtra("thirdId")
            thirdusername = intent.getStringExtra("thirdusername")
            thirdemail = intent.getStringExtra("thirdemail")
        }
    }

    private fun onViewClick() {
        // Each tap flips the warning panel between shown and gone.
        completeaccount_waning.onClick {
            if (waningcomplete_shape.visibility == View.VISIBLE){
                waningcomplete_shape.visibility =View.GONE
            }else{
                waningcomplete_shape.visibility =View.VISIBLE
            }
        }
        completeaccount_close.onClick {
            completeaccount_ed.setText("")
        }
        completeaccount_code_get_tv.onClick {
            // During the countdown the label shows seconds, so repeated taps do nothing.
            if (completeaccount_code_get_tv?.text.toString() != getString(R.string.login_get_code)) return@onClick
            // An email is required before anything is requested; the presenter first fetches a
            // slide puzzle, and the code itself is requested only after the puzzle passes.
            if (completeaccount_ed?.text.toString().isNotEmpty()){
                presenter.slideGeyPic()
            }else {
                showToast(getString(R.string.input_email))
            }
        }
        completeaccount_account_bt.onClick {
            val account = completeaccount_ed.text.toString()
            val password = completeaccount_password_ed.text.toString()
            val nickname = completeaccount_nickname_ed.text.toString()
            val code = completeaccount_code_ed.text.toString()
            // isBlank rejects whitespace-only input as well as empty input, and one toast covers
            // any missing field.
            if (account.isBlank() || password.isBlank() || code.isBlank() || nickname.isBlank()) {
                showErrorWarning(getString(R.string.empty_message))
            } else {
                // The password goes out as Base64 of its UTF-8 bytes, and the sixth argument is
                // always an empty string; for a plain registration the third-party arguments are
                // "".
                presenter.register(account,Base64.encode(password.toByteArray()),code,registerType,nickname,"",thirdId,
                    thirdemail, thirdusername)
            }
        }
        // Checking the box shows the password, and unchecking it hides it again.
        completeaccount_password_hide.onCheckedChange { buttonView, isChecked ->
            completeaccount_password_ed.showPassword(isChecked)
        }
        // Relays the dialog's refresh and check requests to the presenter, which replies through
        // showBlockPuzzle and CheckPic.
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }
            override fun getslideCheckPic(
                captchaType: String,
                pointJson: String,
                slideToken: String,
                pointStr: String
            ) {
                presenter.slideCheckPic(captchaType, pointJson, slideToken, pointStr)
            }
        })

        // The timer starts before getCode, so the label switches to seconds at once and the guard
        // on the get-code button blocks repeat taps; getCodeError cancels it again.
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                val emailEd = completeaccount_ed.text.toString()
                countDownTimer.start()
                presenter.getCode(emailEd,result)
            }
        })
    }

    /**
     * Each watcher stores its text in the matching mirror field and turns its own underline blue
     * while turning the others gray; clearing a field grays only its own underline.
     */
    fun editChangeEvent(){
        completeaccount_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                accountEd = s.toString()
                if (s != null && s.toString() != "") {
                    // The clear button is shown whenever the email has text, although the nickname
                    // watcher also toggles this same button.
                    completeaccount_close.showAnimation(true)
                    completeaccount_usernamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.blue_225CF6)
                    completeaccount_userpassworddown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_nicknamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_code_down_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)

                } else {
                    completeaccount_close.showAnimation(false)
                    completeaccount_usernamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                }
            }
        })
        completeaccount_nickname_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                nicknameEd = s.toString()
                if (s != null && s.toString()!= "") {
                    completeaccount_close.showAnimation(true)
                    completeaccount_nicknamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.blue_225CF6)
                    completeaccount_usernamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_userpassworddown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_code_down_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                } else {
                    completeaccount_close.showAnimation(false)
                    completeaccount_nicknamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                }
            }
        })
        completeaccount_password_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd = s.toString()
                if (s != null && s.toString() != "") {
                    completeaccount_usernamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_userpassworddown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.blue_225CF6)
                    completeaccount_nicknamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_code_down_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)

                } else {
                    completeaccount_userpassworddown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                }

                // The first strength marker lights at eight or more characters: "abc12345" (8)
                // lights it, "abc1234" (7) leaves it gray.
                if (s.toString().length>7){
                    completeaccount_light_iv.background=ContextCompat.getDrawable(this@CompleteAccountActivity,R.mipmap.password_light)
                }else{
                    completeaccount_light_iv.background=ContextCompat.getDrawable(this@CompleteAccountActivity,R.mipmap.password_gray)
                }
                // The second marker lights only when isStringValid accepts the password.
                if (isStringValid(s.toString())){
                    completeaccount_letters_iv.background=ContextCompat.getDrawable(this@CompleteAccountActivity,R.mipmap.password_light)
                }else{
                    completeaccount_letters_iv.background=ContextCompat.getDrawable(this@CompleteAccountActivity,R.mipmap.password_gray)
                }
            }
        })
        completeaccount_code_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeEd = s.toString()
                if (s != null && s.toString() != "") {
                    completeaccount_usernamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_code_down_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.blue_225CF6)
                    completeaccount_nicknamedown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                    completeaccount_userpassworddown_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)

                } else {
                    completeaccount_code_down_view.background = ContextCompat.getDrawable(this@CompleteAccountActivity, R.color.gray_DDDDDD)
                }
            }
        })

        // Runs on every layout pass. A gap between the visible frame's bottom and the root height
        // above 15% of that height is treated as an open keyboard: with a root of 2000 px and
        // r.bottom of 1200, the gap of 800 exceeds 300.
        complete_root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            complete_root.getWindowVisibleDisplayFrame(r)
            // 屏幕高度
            val screenHeight: Int = complete_root.rootView.height
            val keypadHeight = (screenHeight - r.bottom).toFloat()
            if (keypadHeight > screenHeight * 0.15) {
                // The suffix list appears only while the email field has focus, and it is lifted
                // by the keyboard height (800 px in the example) to sit above it.
                if (completeaccount_ed.hasFocus()) {
                    Complete_email_rl.visibility = View.VISIBLE
                    Complete_email_rl.animate().translationY(-keypadHeight).setDuration(200).start()
                }else{
                    Complete_email_rl.visibility = View.GONE
                }
            } else {
                Complete_email_rl.visibility = View.GONE
            }
        }
    }

    /**
     * Every error path, including empty fields and presenter failures, ends up as a toast here.
     */
    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    /**
     * Missing values fall back to "", so LoginManager never receives null. The broadcast lets
     * other screens react to the login before this one finishes.
     */
    override fun registSuccess(bean: LoginBean) {
        val complete_success = getString(R.string.complete_success)
        showToast(complete_success)
        LoginManager.token = bean.token ?: ""
        LoginManager.companyId = bean.userInfo?.companyid ?: ""
        LoginManager.username = bean.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        finish()
    }

    /**
     * Stores the same session data as registSuccess, but opens ActivityAccountActivity instead of
     * showing the success toast.
     */
    override fun startActivityAccount(loginBindBean: LoginBean) {
        LoginManager.token = loginBindBean.token ?: ""
        LoginManager.companyId = loginBindBean.userInfo?.companyid ?: ""
        LoginManager.username = loginBindBean.userInfo?.yrComper?.nickname ?: ""
        EventManager.sendEvent(Event(EventType.EVENT_LOGINSUCCESS))
        startActivity(intentFor<ActivityAccountActivity>())
        finish()
    }

    /**
     * Skips the dialog once the activity is finishing, because it would attach to a window that is
     * being torn down.
     */
    override fun showBlockPuzzle(b: CheckBean) {
        if (!isFinishing){
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    /**
     * Passes the presenter's verdict and the user's points to the dialog, which shows the result
     * and, on success, fires onResultsClick.
     */
    override fun CheckPic(checkBean: CheckBean, pointStr: String) {
        blockPuzzleDialog.checkCaptchaResult(checkBean,pointStr)
    }
    //倒计时60秒
    private var countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        // Ticks about every 1000 ms and shows whole seconds: at 59500 ms the label reads "59s".
        // While the label differs from the get-code text, the guard at the top of the get-code
        // click ignores taps.
        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                completeaccount_code_get_tv?.textColor = ContextCompat.getColor(this@CompleteAccountActivity, R.color.gray_BBBBB)
                completeaccount_code_get_tv?.text = (millisUntilFinished / 1000).toString() + "s"
            }
        }
        // Restores the original label and the blue color, so the get-code button accepts taps
        // again.
        override fun onFinish() {
            runOnUiThread {
                completeaccount_code_get_tv?.setText(R.string.login_get_code)
                completeaccount_code_get_tv?.textColor = ContextCompat.getColor(
                    this@CompleteAccountActivity,
                    R.color.blue_225CF6
                )
            }
        }
    }

    /**
     * Resetting the label text makes the get-code guard pass again right away, so the user can
     * retry without waiting for the countdown.
     */
    override fun getCodeError(message: String) {
        showErrorWarning(message)
        countDownTimer.cancel()
        completeaccount_code_get_tv?.setText(R.string.login_get_code)
    }

    /**
     * Closes this screen on any login-success event, including one sent by another login flow.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_LOGINSUCCESS){
            finish()
        }
    }
}
