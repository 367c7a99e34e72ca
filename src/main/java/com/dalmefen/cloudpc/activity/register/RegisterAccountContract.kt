/*
 * Groups the view and presenter interfaces for account registration. The presenter takes register,
 * verification-code, email or phone availability, and slide-puzzle requests, and reports back
 * through the view's callbacks. The view's code-error, puzzle and picture-check callbacks have
 * empty default bodies, so an implementer overrides only the ones it needs.
 */
package com.dalmefen.cloudpc.activity.register

import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.view.verification.CheckBean

class RegisterAccountContract {
    interface RegisterAccountView : BaseView {
        fun registSuccess(bean: LoginBean)
        fun startActivityAccount(loginBindBean: LoginBean)
        fun showErrorWarning(msg: String)

        fun getCodeError(message: String){};
        fun showBlockPuzzle(b: CheckBean) {}

        fun CheckPic(checkBean: CheckBean, pointStr: String) {}

    }

    interface RegisterAccountPresenter : BasePresenter<RegisterAccountView> {
        fun register(email: String, password: String, emailCode: String,registerType:String?,nickname:String?,headPortrait:String?)
        fun getCode(phone: String, captchaVerification: String)
        fun checkEmailUse(emailEd: String)
        fun checkPhoneUse(phoneEd: String)
        fun slideGeyPic();
        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String)


    }
}
