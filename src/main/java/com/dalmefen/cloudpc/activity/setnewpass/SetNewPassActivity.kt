/*
 * Collects a new password for the account named by the email and email code in the launching
 * intent, gives live feedback on the password rules, and submits it through the presenter. Each
 * keystroke updates passEd and two indicator images, and the button sends the encoded text to
 * forgetPwd. On success the user is logged out, a logout event is broadcast and the screen closes.
 * An EVENT_RESETPASS event also closes it.
 */
package com.dalmefen.cloudpc.activity.setnewpass

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Base64
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.isStringValid
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showPassword

import kotlinx.android.synthetic.main.activity_setnewpass.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SetNewPassActivity : BaseActivity<SetNewPassContract.SetNewPassView,SetNewPassContract.SetNewPassPresenter>() , SetNewPassContract.SetNewPassView{
    override var presenter: SetNewPassContract.SetNewPassPresenter=SetNewPassPresenterImpl()
    override var showTopBar=true
    var passEd=""
    var mEmail:String=""
    var mEmailcode=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setnewpass)

        // Intent data is read before the handlers are attached, so any submit uses the email and
        // code from the launching intent.
        getIntentData()
        onViewClick()
        editChangeEvent()

    }

    private fun getIntentData() {
        // Both extras must be present. If either is missing, both fields keep their empty defaults
        // and a submit sends empty strings for email and code.
        if (intent.hasExtra("email")&&intent.hasExtra("emailcode")){
           mEmail=  intent.getStringExtra("email")?:""
           mEmailcode=  intent.getStringExtra("emailcode")?:""
        }
    }

    private fun editChangeEvent() {
        setnewpas_again_ed.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                passEd=s.toString()
                if (s != null && s.toString()!=""){
                    setnewpas_againdown_view.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.color.gray_DDDDDD)
                }else{
                    setnewpas_againdown_view.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.color.gray_DDDDDD)
                }
                // The length indicator lights only above 8 characters. An 8-character entry stays
                // gray, while 9 characters light it.
                if (s.toString().length>8){
                    reset_light_iv.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.mipmap.password_light)
                }else{
                    reset_light_iv.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.mipmap.password_gray)
                }
                // Both indicators are re-evaluated on every change, so deleting characters can
                // turn them gray again.
                if (isStringValid(s.toString())){
                    reset_letters_iv.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.mipmap.password_light)
                }else{
                    reset_letters_iv.background = ContextCompat.getDrawable(this@SetNewPassActivity, R.mipmap.password_gray)
                }
            }
        })
    }

    private fun onViewClick() {
        setnewpass_bt.onClick {
          // Only an exactly empty field is blocked. Whitespace-only text counts as input and is
          // submitted.
          if (setnewpas_again_ed.text.toString()==""){
                    showErrorWarning(getString(R.string.inputyourmessage))
              }else{
              // The password is passed as Base64.encode of its UTF-8 bytes, followed by the email
              // and code in the order forgetPwd expects: password, then email, then code.
              presenter.forgetPwd(Base64.encode(setnewpas_again_ed.text.toString().toByteArray()),mEmail,mEmailcode)
            }
        }
        // Checking the toggle reveals the entered text through showPassword, and unchecking it
        // masks the text again.
        setnewpas_again_hide.onCheckedChange { _, isChecked ->
            setnewpas_again_ed.showPassword(isChecked)
        }
    }



    override fun showErrorWarning(msg: String) {
        showToast(msg)
    }

    /**
     * Runs once the presenter reports a reply with a body. Login state is cleared before
     * EVENT_LOGOUT is broadcast with false, and the screen then closes.
     */
    override fun showSuccess() {
        // 退出登录并发送事件通知
        LoginManager.loginOut()
        EventManager.sendEvent(Event(EventType.EVENT_LOGOUT,false))
        finish()
    }

    /**
     * The base handling runs first. An EVENT_RESETPASS sent from elsewhere also closes this
     * screen.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
       if (event.eventType == EventType.EVENT_RESETPASS) {
           finish()
       }
    }


}
