/*
 * Declares the cancellation presenter calls and the view callbacks that receive the rule list or
 * the logout-check result.
 */
package com.dalmefen.cloudpc.activity.accountcancle

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

class AccountCancleContract {

    interface AccountCancleView : BaseView {

        fun showData(it: List<RulesBean>)
        fun showcheckData(cancleTextBean: CancleTextBean?)
    }

    interface AccountCanclePresenter : BasePresenter<AccountCancleView> {
        fun getPlatform()
        fun logoutCheck(token: String)
        fun getCptRules()

    }
}
