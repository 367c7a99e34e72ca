/*
 * Declares the contract between the account-binding screen and its presenter: the presenter loads,
 * binds and unbinds third-party accounts, and the view receives the account list or a bind or
 * unbind success callback.
 */
package com.dalmefen.cloudpc.activity.accountbind

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface AccountBindContract {

    interface AccountBindPresenter : BasePresenter<AccountBindView> {

        fun getUserInfo(token :String)

        fun listBindAccount()

        fun bindThirdAccount(
            bindType: String,
            userid: String? = "",
            idToken: String? = ""
        )

        fun unBindThirdAccount(unBindType: String)
    }

    interface AccountBindView : BaseView {

        fun bindSuccess()

        fun unbindSuccess()

        fun initView()

        fun setAccountData(result: List<BindAccountBean>?)
    }
}
