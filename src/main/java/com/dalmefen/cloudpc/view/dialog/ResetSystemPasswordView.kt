/*
 * Collects an email verification code and a new system password, then hands the password to
 * resetSystemPsdListener once the server accepts the code. Requesting a code first fetches a
 * block-puzzle captcha through slideGeyPic and shows it in blockPuzzleDialog, whose listeners are
 * closures over this view. The new-password watcher keeps isPasswordRight current for the submit
 * handler. Every hiding path cancels codeCountDownTimer and restores the code button, and showing
 * the view writes per-computer preference flags.
 */
package com.dalmefen.cloudpc.view.dialog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.curCptBean
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.textChange
import com.dalmefen.cloudpc.utils.PreferencesUtils
import com.dalmefen.cloudpc.utils.toast
import com.dalmefen.cloudpc.view.verification.CheckBean
import kotlinx.android.synthetic.main.dialog_reset_desktop_psd.view.*

class ResetSystemPasswordView : FrameLayout {

    // Only the new-password watcher writes this, and it can stay true after that field is cleared;
    // the submit checks test for an empty field before reading it.
    internal var isPasswordRight = false

    internal val codeCountDownTimer by lazy(ResetSystemPasswordViewCodeCountDownTimerClosure2(this))

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_reset_desktop_psd, this)
        // The post defers view setup to a later main-thread pass, after construction has finished.
        post { initViews() }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_reset_desktop_psd, this)
        post { initViews() }
    }

    internal val blockPuzzleDialog by lazy(ResetSystemPasswordViewBlockPuzzleDialogClosure2(this))

    private fun initViews() {

        if (LoginManager.eMail.isNotBlank()) {
            yzphone.setText(LoginManager.eMail)
            yzphone.isEnabled = false
        }
        // Cancel and close do the same reset, so the next showing starts with an active code
        // button and no running countdown.
        cancel.onClick {
            codeCountDownTimer.cancel()
            yzcodebtn.text = context.resources.getString(R.string.getverificationcode)
            yzcodebtn.isEnabled = true
            visibility = View.GONE
        }
        close.onClick {
            codeCountDownTimer.cancel()
            yzcodebtn.text = context.resources.getString(R.string.getverificationcode)
            yzcodebtn.isEnabled = true
            visibility = View.GONE
        }

        firstpsdet.textChange {
            if (!TextUtils.isEmpty(it)) {
                resetpsd_psd_layout.visibility = View.VISIBLE

                // The length must be strictly over 6: "Abcde1" (6 characters) fails only this
                // rule, while "abcdef12" fails only the mixed-case rule.
                resetpsd_psd_1.isChecked = it.length > 6

                // The Boolean `and` evaluates both regexes, and both cases must appear somewhere
                // in the text.
                resetpsd_psd_2.isChecked = "[a-z]+".toRegex().containsMatchIn(it) and "[A-Z]+".toRegex().containsMatchIn(it)
                resetpsd_psd_3.isChecked = "[0-9]+".toRegex().containsMatchIn(it)

                isPasswordRight = resetpsd_psd_1.isChecked && resetpsd_psd_2.isChecked && resetpsd_psd_3.isChecked
            } else {
                resetpsd_psd_layout.visibility = View.GONE
            }
        }
        sure.onClick {
            // The checks stop at the first failure with one toast, and the format check comes
            // before the confirmation checks.
            when {
                yzphone.text.toString().isEmpty() -> toast(context, context.getString(R.string.toast_enterphone))
                yzcodeet.text.toString().isEmpty() -> toast(context, context.getString(R.string.toast_enterverifcode))
                firstpsdet.text.toString().isEmpty() -> toast(context, context.getString(R.string.toast_enternewpsd))
                !isPasswordRight -> toast(context, context.getString(R.string.toast_psdformaterror))
                secondpsdet.text.toString().isEmpty() -> toast(context, context.getString(R.string.toast_enterconfirmpsd))
                secondpsdet.text.toString() != firstpsdet.text.toString() -> toast(context, context.getString(R.string.toast_psdnoteq))
                else -> {
                    judgePhoneCode(yzphone.text.toString(), yzcodeet.text.toString()) {
                        // The password is read before the fields are cleared, because setText("")
                        // empties firstpsdet and its watcher then hides the rule layout.
                        val newPassword = firstpsdet.text.toString()
                        yzcodeet.setText("")
                        firstpsdet.setText("")
                        secondpsdet.setText("")
                        resetSystemPsdListener?.onResetSystemPsd(newPassword)
                        yzcodebtn.text = context.resources.getString(R.string.getverificationcode)
                        yzcodebtn.isEnabled = true
                        visibility = View.GONE
                    }
                }
            }
        }

        yzcodebtn.onClick {
            when {
                yzphone.text.toString().isEmpty() -> toast(context, context.getString(R.string.toast_enterphone))
                else -> {

                    slideGeyPic {
                        blockPuzzleDialog.show()
                        blockPuzzleDialog.loadCaptcha(it)
                    }
                }
            }
        }

        blockPuzzleDialog.setLoginListener(ResetSystemPasswordViewClosure1x6(this))

        blockPuzzleDialog.setOnResultsListener(ResetSystemPasswordViewClosure1x7(this))
    }

    internal fun judgePhoneCode(phone: String, code: String, onSuccess: () -> Unit) {

        // Sends the code for server-side verification, and the closure decides whether onSuccess
        // runs.
        xryGetStartRequest("code/judgeEmailCode.json", addMac("email" to phone, "emailCode" to code, "clear" to "1"),
            ResetSystemPasswordViewJudgePhoneCodeClosure(this, onSuccess))
    }

    fun showLoading() {
        loadindview.visibility = View.INVISIBLE
        loadindview.show()
    }

    fun hideLoading() {
        loadindview.hide()
    }

    fun getCode(sildeCode: String, onSuccess: () -> Unit) {

        // Requests the emailed code with the login token, the current email field and the slide
        // code from the captcha, and the closure receives onSuccess.
        xryPostStartRequest("code/codeImage.json", addMac("token" to LoginManager.token, "email" to yzphone.text.toString(), "sildeCode" to sildeCode),
            ResetSystemPasswordViewGetCodeClosure(this, onSuccess))
    }

    fun slideGeyPic(onSuccess: (CheckBean) -> Unit) {

        xryPostStartRequest("code/slideGeyPic.json", addMac("captchaType" to "blockPuzzle"),
            ResetSystemPasswordViewSlideGeyPicClosure(onSuccess))
    }

    fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String, onSuccess: (CheckBean, String) -> Unit) {

        // Only pointJson and slideToken are sent, while pointStr travels to the closure alongside
        // onSuccess.
        xryPostStartRequest("code/slideCheckPic.json", addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken),
            ResetSystemPasswordViewSlideCheckPicClosure(onSuccess, pointStr))
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            codeCountDownTimer.cancel()
        } else {
            // First showing per computer is only flagged; later showings record the time
            val firstchangePsdDialogShowed = PreferencesUtils.get("firstchangePsdDialogShowed_${curCptBean?.computerid}", false) as Boolean
            if (!firstchangePsdDialogShowed) {

                // Keys embed computerid as text, so with no current computer the key ends in
                // "_null" and is shared by all such showings.
                PreferencesUtils.put("firstchangePsdDialogShowed_${curCptBean?.computerid}", true)
            } else {

                PreferencesUtils.put("lastConnectTime_${curCptBean?.computerid}", System.currentTimeMillis())
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The timer is also cancelled on detach, so removing the view without hiding it still
        // stops the countdown.
        codeCountDownTimer.cancel()
    }
    var resetSystemPsdListener: OnResetSystemPsdListener? = null
}
