/*
 * Pairs the change-email view with its presenter: the presenter fetches and checks puzzle
 * captchas, requests codes and submits changes, and answers through the view's callbacks.
 */
package com.dalmefen.cloudpc.activity.changeemail

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.view.verification.CheckBean

class ChangeEmailContract {
    /**
     * 更换邮箱界面显示
     *
     */
    interface ChangeEmailView : BaseView{
        /**
         * Lets the view cancel its countdown when the code request fails.
         */
        fun getCodeError(message:String)
        fun showBlockPuzzle(b: CheckBean)
        fun CheckPic(checkBean: CheckBean,pointStr: String)
        fun showErrorWarning(string: String)
        /**
         * Called once the server has accepted the new email.
         */
        fun changeEmailSuccess()
    }

    /**
     * 更换邮箱界面逻辑
     *
     */
    interface ChangeEmailPresenter : BasePresenter<ChangeEmailView> {
        /**
         * The activity passes the puzzle dialog's result here as captchaVerification.
         */
        fun getCode(email:String,captchaVerification:String)
        fun slideGeyPic()
        fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String)
        fun changeEmail(email : String,emailCode : String)
    }
}
