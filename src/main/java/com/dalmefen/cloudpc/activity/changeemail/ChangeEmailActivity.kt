/*
 * Drives the change-email screen: the user types a new address, requests a verification code, then
 * submits the address and code to the presenter. Two text watchers keep accountEd and codeEd in
 * step with the fields and recolour the underline views. The get-code button runs a 60-second
 * countdown whose label also guards against repeat requests. A lazily built slide-puzzle dialog
 * passes image and check requests to the presenter and gets captcha data back through
 * showBlockPuzzle and CheckPic. When the dialog reports a result, the activity starts the
 * countdown and requests the code, and the presenter answers through getCodeError,
 * showErrorWarning and changeEmailSuccess.
 */
package com.dalmefen.cloudpc.activity.changeemail

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.login.LoginListener
import com.dalmefen.cloudpc.activity.login.showAnimation
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog
import com.dalmefen.cloudpc.view.verification.CheckBean

import org.jetbrains.anko.textColor

class ChangeEmailActivity : BaseActivity<ChangeEmailContract.ChangeEmailView, ChangeEmailContract.ChangeEmailPresenter>(),
    ChangeEmailContract.ChangeEmailView {
    override var presenter: ChangeEmailContract.ChangeEmailPresenter = ChangeEmailPresenterImpl()

    override fun getTopTitle(): String {
        return getString(R.string.changeemail)
    }

    override var showTopBar = true

    /**
     * Mirrors the email field on every text change, so getCode receives the text currently shown.
     */
    var accountEd = ""//邮箱
    /**
     * Mirrors the code field; the submit button reads the EditText directly rather than this
     * value.
     */
    var codeEd = ""//验证码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changeemail)
        initView()
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.changge_emai_close).onClick {
            // Clearing the field fires the email watcher, which hides this icon and greys the
            // email underline.
            findViewById<EditText>(R.id.changge_emai_ed).setText("")
        }
        findViewById<Button>(R.id.change_code_get_tv).onClick {
            // onClick enables the button again after 400 ms; during the countdown the label shows
            // seconds, so repeated taps do nothing.
            if (findViewById<Button>(R.id.change_code_get_tv)?.text.toString() != getString(R.string.login_get_code)) return@onClick
            // Only a non-empty email starts the countdown; an empty field just shows a toast and
            // leaves the button usable.
            if (findViewById<EditText>(R.id.changge_emai_ed)?.text.toString().toString().isNotEmpty()) {//getcode
                // The timer starts before the request is sent; if the request fails, getCodeError
                // cancels it and restores the label.
                countDownTimer.start()
                presenter.getCode(accountEd," s")

            } else {
                showToast(getString(R.string.input_email))
            }
        }
        findViewById<Button>(R.id.change_email_bt).onClick {
            val emialstr=findViewById<EditText>(R.id.changge_emai_ed).text.toString()
            val codestr=findViewById<EditText>(R.id.change_code_ed).text.toString()
            // Both fields must hold non-whitespace text, so an email of only spaces counts as
            // empty; the address format is not checked here.
            if (emialstr.isNullOrBlank()||codestr.isBlank()){
                showErrorWarning(getString(R.string.empty_message))
            }else{
                presenter.changeEmail(emialstr,codestr)
            }

        }
    }


    /**
     * 请求验证码倒计时
     */
    private var countDownTimer = object : CountDownTimer(60000, 1000) {
        // Each tick disables and greys the button and shows whole seconds left using integer
        // division, e.g. 45300 ms remaining shows "45s".
        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                // The button is disabled during the countdown while its colour and text
                // change.
                findViewById<Button>(R.id.change_code_get_tv)?.isEnabled = false
                findViewById<Button>(R.id.change_code_get_tv)?.textColor = ContextCompat.getColor(this@ChangeEmailActivity, R.color.gray_BBBBB)
                findViewById<Button>(R.id.change_code_get_tv)?.text = (millisUntilFinished / 1000).toString() + "s"
            }

        }

        // Restores the original label, which is the text the get-code click compares against, and
        // re-enables the button in blue.
        override fun onFinish() {
            runOnUiThread {
                findViewById<Button>(R.id.change_code_get_tv)?.setText(R.string.login_get_code)
                findViewById<Button>(R.id.change_code_get_tv)?.isEnabled = true
                findViewById<Button>(R.id.change_code_get_tv)?.textColor =
                    ContextCompat.getColor(this@ChangeEmailActivity, R.color.blue_225CF6)
            }

        }

    }

    /**
     * Stops the countdown early and resets the label and enabled state, so another code can be
     * requested at once.
     */
    override fun getCodeError(message: String) {
        showErrorWarning(message)
        countDownTimer.cancel()
        findViewById<Button>(R.id.change_code_get_tv)?.setText(R.string.login_get_code)
        findViewById<Button>(R.id.change_code_get_tv)?.isEnabled = true
    }

    override fun showErrorWarning(string: String) {
        showToast(string)
    }

    override fun changeEmailSuccess() {
        showToast(getString(R.string.update_success))
        // Closes the screen right after the success toast.
        finish()
    }

    private fun initView() {
        // The dialog asks for puzzle images and point checks through this listener, and each call
        // goes straight to the presenter, whose answers return through showBlockPuzzle and
        // CheckPic.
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
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                // A puzzle result starts the countdown and sends the code request, with that
                // result as captchaVerification.
                countDownTimer.start()
                presenter.getCode(accountEd,result)
            }

        })
        // Typing an email turns its underline blue and greys the code underline, so the highlight
        // follows the field last typed in; the clear icon shows only while text is present.
        findViewById<EditText>(R.id.changge_emai_ed).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                accountEd = s.toString()
                if (s?.toString() != null && s?.toString() != "") {
                    findViewById<ImageView>(R.id.changge_emai_close).showAnimation(true)
                    findViewById<View>(R.id.changge_emaidown_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.blue_225CF6
                        )
                    )
                    findViewById<View>(R.id.change_code_down_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.gray_DDDDDD
                        )
                    )
                } else {
                    // An empty email hides the clear icon and greys only the email underline,
                    // leaving the code underline as it was.
                    findViewById<ImageView>(R.id.changge_emai_close).showAnimation(false)
                    findViewById<View>(R.id.changge_emaidown_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.gray_DDDDDD
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<EditText>(R.id.change_code_ed).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty code text moves the blue highlight from the email underline to the
                // code underline; clearing it greys only the code underline.
                codeEd = s.toString()
                if (s?.toString() != null && s?.toString() != "") {
                    findViewById<View>(R.id.changge_emaidown_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.gray_DDDDDD
                        )
                    )
                    findViewById<View>(R.id.change_code_down_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.blue_225CF6
                        )
                    )
                } else {
                    findViewById<View>(R.id.change_code_down_view).setBackground(
                        ContextCompat.getDrawable(
                            this@ChangeEmailActivity,
                            R.color.gray_DDDDDD
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }

    /**
     * Built on first use, which is the listener setup in initView after setContentView, so the
     * dialog is not constructed while the activity is still being created.
     */
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }


    override fun showBlockPuzzle(b: CheckBean) {
        // Skips the dialog when the activity is finishing, so a late captcha response does not
        // show it over a closing screen.
        if(!isFinishing){
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    override fun CheckPic(checkBean: CheckBean,pointStr:String) {
        // Passes the presenter's check result, together with the point string the dialog supplied,
        // back to the dialog.
        blockPuzzleDialog.checkCaptchaResult(checkBean,pointStr)

    }


}
