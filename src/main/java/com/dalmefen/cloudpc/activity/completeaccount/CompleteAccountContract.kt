/*
 * Declares the contract between the complete-account screen and its presenter: presenter methods
 * cover a slide-puzzle captcha, an email code, a phone check and registration, and view methods
 * receive their results. getCodeError, showBlockPuzzle and CheckPic have empty default bodies, so
 * a view need only override those it uses, while showErrorWarning, startActivityAccount and
 * registSuccess must be implemented.
 */
package com.dalmefen.cloudpc.activity.completeaccount

import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.view.verification.CheckBean

interface CompleteAccountContract {

    interface CompleteAccountView : BaseView {
        fun getCodeError(message: String) {}

        /**
         * 弹窗展示结果
         * @param b
         */
        fun showBlockPuzzle(b: CheckBean) {}

        fun CheckPic(checkBean: CheckBean,pointStr:String) {

        }

        fun showErrorWarning(msg: String)


        fun startActivityAccount(loginBindBean: LoginBean)
        /**
         * 注册成功的数据
         */
        fun registSuccess(bean: LoginBean)


    }

    interface CompleteAccountPresenter : BasePresenter<CompleteAccountView> {

        fun register(email: String, password: String, emailCode: String, registerType: String?, nickname: String?,
                     headPortrait: String?, thirdId: String?, thirdEmail: String?, thirdUserName: String?)

        fun checkPhoneUse(phoneEd: String)

        fun getCode(phone: String, captchaVerification: String)

        fun slideGeyPic()

        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String,pointStr:String)

    }
}
