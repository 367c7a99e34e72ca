/*
 * Pairs the password view and presenter: forgetPwd sends the request, and the presenter reports
 * through showSuccess or showErrorWarning.
 */
package com.dalmefen.cloudpc.activity.passwordrest

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface PasswordRestContract {
    interface PasswordRestView: BaseView {
        fun showSuccess()
        fun showErrorWarning(msg: String)
    }

    interface PasswordRestPresenter: BasePresenter<PasswordRestView> {
        fun forgetPwd(password: String, oldPassword: String)
    }
}
