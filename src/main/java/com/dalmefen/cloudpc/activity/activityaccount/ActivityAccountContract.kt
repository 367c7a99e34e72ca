/*
 * Defines how the account-binding screen and its presenter talk: the view asks for the login ways
 * and for binding, and the presenter answers through initLoginData, showErrorWarning and
 * bindSuccess.
 */
package com.dalmefen.cloudpc.activity.activityaccount

import com.dalmefen.cloudpc.activity.loginchange.LoginChangeBean
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface ActivityAccountContract {
    interface ActivityAccountPresenter : BasePresenter<ActivityAccountView> {
        fun listLoginWay()
        /**
         * userid and idToken default to empty, so each caller passes only what its provider gives.
         */
        fun bindThirdAccount(bindType:String,userid: String?="",idToken: String?="")
    }

    interface ActivityAccountView : BaseView {
        fun initLoginData(loginChangeBeans: MutableList<LoginChangeBean>)
        fun showErrorWarning(msg: String)
        fun bindSuccess()
    }
}
