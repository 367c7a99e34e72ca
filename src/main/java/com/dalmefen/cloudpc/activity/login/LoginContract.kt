/*
 * Defines the login screen's view and presenter pair. The presenter issues captcha, code and login
 * requests and reports back through the view methods. showBlockPuzzle and CheckPic have empty
 * default bodies, so a view can leave them out.
 */
package com.dalmefen.cloudpc.activity.login

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.view.verification.CheckBean

public interface LoginContract {
    public interface LoginView : BaseView {
        fun getError(message: String)

        fun showErrorWarning(msg: String)

        fun showBlockPuzzle(b: CheckBean) {}

        fun CheckPic(checkBean: CheckBean, pointStr: String) {}

        fun getCodeError(message: String)

        fun setLoginData(it: LoginBean)

        fun startBindAccount(it: LoginBean)
    }

    interface LoginPresenter : BasePresenter<LoginView> {

        /**
         * Every login argument defaults to an empty string, so callers may omit any of them.
         */
        fun login(loginType: String? = "", email: String? = "", password: String? = "",sildeCode:String? = "")

        fun slideGeyPic()

        fun slideCheckPic(captchaType: String,pointJson:String,slideToken:String,pointStr:String)

        fun getCode(
            phone: String,
            captchaVerification: String
        )

    }
}
