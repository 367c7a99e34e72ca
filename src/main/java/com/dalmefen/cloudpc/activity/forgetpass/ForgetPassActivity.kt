/*
 * Runs the forgot-password screen: the user enters an email, passes a slider-puzzle check to
 * request an emailed code, then submits email and code for verification before moving to
 * SetNewPassActivity. Clicks and text watchers call the presenter, while the view callbacks
 * showBlockPuzzle, CheckPic, judgePhoneSuccess and the error methods update the dialog, the
 * countdown and navigation. The puzzle dialog and the countdown timer are shared state: the
 * dialog's result listener starts the countdown and requests the code, and getCodeError stops it.
 * Logout and reset-password events close the screen.
 */
package com.dalmefen.cloudpc.activity.forgetpass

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
import com.dalmefen.cloudpc.activity.setnewpass.SetNewPassActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog
import com.dalmefen.cloudpc.view.verification.CheckBean

import kotlinx.android.synthetic.main.activity_forgetpass.*
import org.jetbrains.anko.intentFor

class ForgetPassActivity : BaseActivity<ForgetPassContract.ForgetPassView,ForgetPassContract.ForgetPassPresenter>(),ForgetPassContract.ForgetPassView{

    override var presenter : ForgetPassContract.ForgetPassPresenter = ForgetPassPresenterImpl()

    /**
     * Hold the latest text of the email and code inputs, written by the watchers in
     * editChangeEvent.
     */
    var emailEd = ""
    var codeEd = ""

    // 滑块拼图验证
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        // Built on first access, which is the listener setup in onViewClick during onCreate.
        BlockPuzzleDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpass)
        // Both calls come after setContentView because the synthetic view references need the
        // inflated layout.
        editChangeEvent()
        onViewClick()
    }

    private fun onViewClick() {
        forgetpass_bt.onClick {
            val emailTv = forgetpass_email_ed.text.toString()
            val codeTv = forgetpass_code_ed.text.toString()
            // Only exact empty strings are rejected here, so whitespace-only input still reaches
            // the presenter.
            if (emailTv != "" && codeTv != ""){
                presenter.judgePhoneCode(emailTv,codeTv,"0")
            }else{
                showErrorWarning(getString(R.string.inputyourmessage))
            }
        }
        forgetpass_phone_close.onClick {
            forgetpass_email_ed.setText("")
        }
        forgetpass_code_get_tv.onClick {
            val getcode = forgetpass_code_get_tv?.text.toString()
            // Uses isBlank, so an email of only spaces is refused before any puzzle is requested.
            if (forgetpass_email_ed.text.toString().isBlank()){
                showErrorWarning(getString(R.string.inputyouremail))
                return@onClick
            }
            // While the countdown runs the label reads like "42s", so this check ignores taps
            // until onFinish restores the original text.
            if (getcode == getString(R.string.login_get_code)){
                presenter.slideGeyPic()
            }
        }

        // 滑块拼图验证
        blockPuzzleDialog.setLoginListener(object : LoginListener {
            override fun getslideGeyPic() {
                presenter.slideGeyPic()
            }

            override fun getslideCheckPic(captchaType: String,pointJson: String,slideToken: String, pointStr: String) {
                presenter.slideCheckPic(captchaType,pointJson,slideToken,pointStr)
            }
        })
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                //确认验证后获取验证码
                val emailTv = forgetpass_email_ed.text.toString()
                // The countdown starts before the code request; if the request fails, getCodeError
                // stops it and restores the label.
                countDownTimer.start()
                presenter.getCode(emailTv,result)
            }
        })
    }

    private fun editChangeEvent(){
        forgetpass_email_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                emailEd = s.toString()
                //更新下划线颜色
                if (s == null || s.toString() == ""){
                    forgetpass_code_get_tv.setTextColor(resources.getColor(R.color.gray_BBBBB))
                    forgetpass_code_get_tv.isEnabled = false
                    forgetpass_phone_close.showAnimation(false)
                    forgetpass_phonedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.gray_DDDDDD)
                }else{
                    forgetpass_code_get_tv.setTextColor(ContextCompat.getColor(this@ForgetPassActivity, R.color.blue_225CF6))
                    // This can run mid-countdown, but the label check in the click handler still
                    // blocks a second request.
                    forgetpass_code_get_tv.isEnabled = true
                    //显示x
                    forgetpass_phone_close.showAnimation(true)
                    forgetpass_phonedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.blue_225CF6)
                    forgetpass_codedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.gray_DDDDDD)
                }
            }
        })

        forgetpass_code_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codeEd = s.toString()
                if (s == null || s.toString() == ""){
                    forgetpass_codedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.gray_DDDDDD)
                }else{
                    // Typing a code moves the highlight from the email underline to the code
                    // underline.
                    forgetpass_phonedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.gray_DDDDDD)
                    forgetpass_codedown_view.background = ContextCompat.getDrawable(this@ForgetPassActivity, R.color.blue_225CF6)
                }
            }
        })
    }

    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    override fun showBlockPuzzle(b: CheckBean) {
        // Skips showing the dialog when the Activity is already closing.
        if (!isFinishing){
            blockPuzzleDialog.show()
            blockPuzzleDialog.loadCaptcha(b)
        }
    }

    override fun CheckPic(checkBean:CheckBean,pointStr: String){
        blockPuzzleDialog.checkCaptchaResult(checkBean,pointStr)
    }

    override fun judgePhoneSuccess() {
        val emailTv = forgetpass_email_ed.text.toString()
        val codeTv = forgetpass_code_ed.text.toString()
        // The fields are read again, so if either was cleared after submitting, no navigation
        // happens.
        if (emailTv != "" && codeTv != ""){
            // Passes the email and code under the keys "email" and "emailcode".
            startActivity(intentFor<SetNewPassActivity>("email" to emailTv,"emailcode" to codeTv))
        }
    }

    override fun getError(message: String) {
        showToast(message)
    }

    override fun getCodeError(message: String) {
        showErrorWarning(message)
        // Cancelling skips onFinish, so it is called here to restore the button.
        countDownTimer.cancel()
        countDownTimer.onFinish()
    }

    /**
     * Runs 60,000 ms with a tick every 1,000 ms; a tick at 59,000 ms left shows "59s".
     */
    private var countDownTimer: CountDownTimer = object : CountDownTimer(1 * 60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                forgetpass_code_get_tv.setTextColor(resources.getColor(R.color.gray_BBBBB))
                forgetpass_code_get_tv.isEnabled = false
                forgetpass_code_get_tv?.text = "${millisUntilFinished / 1000}s"
            }
        }

        override fun onFinish() {
            runOnUiThread {
                forgetpass_code_get_tv.setTextColor(resources.getColor(R.color.blue_225CF6))
                forgetpass_code_get_tv.isEnabled = true
                forgetpass_code_get_tv?.setText(R.string.login_get_code)
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Both logout and a completed password reset close this screen.
        when(event.eventType){
            EventType.EVENT_LOGOUT ->{
                finish()
            }
            EventType.EVENT_RESETPASS ->{
                finish()
            }
        }
    }

}
