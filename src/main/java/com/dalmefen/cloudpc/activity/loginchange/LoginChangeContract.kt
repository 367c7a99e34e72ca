/*
 * Links the view and presenter of the sign-in choice screen: the activity calls listLoginWay and
 * login, and the presenter answers through the view methods.
 */
package com.dalmefen.cloudpc.activity.loginchange

import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface LoginChangeContract {
    interface LoginChangeView : BaseView {
        fun initLoginData(loginChangeBeans: MutableList<LoginChangeBean>)
        fun showErrorWarning(msg:String)
        fun setLoginData(loginBean: LoginBean)
        fun startBindAccount(it: LoginBean)
        fun startCompleteAccount(registerType: String, thirdId: String, thirdemail: String, thirdusername: String)
    }


    interface LoginChangePresenter : BasePresenter<LoginChangeView> {
        /**
         * Arguments are positional: the activity passes both Google's idToken and Facebook's
         * access token as id_token, with access_token null.
         */
        fun login(loginType: String = "", access_token: String? = "", id_token: String? = "", user_id: String? = "")

        fun listLoginWay()
    }

}
