/*
 * Defines the view and presenter interfaces for the forgot-password screen: presenter methods
 * start verification, code requests and slider-puzzle steps, and view methods report results and
 * errors.
 */
package com.dalmefen.cloudpc.activity.forgetpass

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.view.verification.CheckBean

interface ForgetPassContract {
    interface ForgetPassView : BaseView {
        fun showErrorWarning(msg: String)
        fun judgePhoneSuccess()
        fun getError(message: String)
        fun getCodeError(message: String)
        /**
         * These two have empty default bodies, so an implementation need not override them.
         */
        fun showBlockPuzzle(b: CheckBean){}
        fun CheckPic(checkBean: CheckBean,pointStr: String){}
    }

    interface ForgetPassPresenter : BasePresenter<ForgetPassView> {
        fun judgePhoneCode(phone: String, phoneCode: String, clear: String)
        fun getCode(phone: String, captchaVerification: String)
        fun slideGeyPic()
        fun slideCheckPic(captchaType: String,pointJson:String,slideToken:String,pointStr: String)
    }
}
