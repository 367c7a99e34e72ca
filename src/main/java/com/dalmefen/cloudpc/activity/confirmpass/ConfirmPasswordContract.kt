/*
 * Pairs the confirm-password view and presenter: the presenter's checkPassword sends the request
 * and answers by calling the view's checkSuccess.
 */
package com.dalmefen.cloudpc.activity.confirmpass

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

class ConfirmPasswordContract {
    interface ConfirmPasswordView : BaseView {
        fun checkSuccess()
    }

    interface ConfirmPasswordPresenter : BasePresenter<ConfirmPasswordView> {
        fun checkPassword(password:String)
    }

}
