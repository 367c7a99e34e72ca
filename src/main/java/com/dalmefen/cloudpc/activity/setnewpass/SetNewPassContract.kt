/*
 * Pairs the new-password screen with its presenter: the view shows warnings or success, and the
 * presenter submits password, email and code.
 */
package com.dalmefen.cloudpc.activity.setnewpass

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface SetNewPassContract {

    interface SetNewPassView : BaseView {
        fun showErrorWarning(msg:String)
        fun showSuccess()
    }
    interface SetNewPassPresenter : BasePresenter<SetNewPassView> {
        fun forgetPwd(password:String,phone:String,code:String)
    }
}
