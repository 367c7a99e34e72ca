/*
 * Defines the screen's view and presenter contract. The view gets error text through three
 * callbacks. The presenter offers the slide-puzzle fetch and check, the phone code request, and
 * code verification.
 */
package com.dalmefen.cloudpc.activity.setpasscode

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface SetPassCodeContract {
    interface SetPassCodeView : BaseView {
        fun getError(message: String)
        fun showErrorWarning(msg: String)
        fun getCodeError(message: String)

    }

    interface SetPassCodePresenter : BasePresenter<SetPassCodeView> {
        fun getCode(phone: String,captchaVerification: String)
        fun judgePhoneCode(phone: String, phoneCode: String, clear: String)

        //滑动验证拼图数据
        fun slideGeyPic()
        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String)
    }
}
