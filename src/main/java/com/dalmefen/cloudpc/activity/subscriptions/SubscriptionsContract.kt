/*
 * Ties the subscriptions screen to its presenter. getCptRules fetches the deduction rules, and the
 * resulting list comes back to the view through showData.
 */
package com.dalmefen.cloudpc.activity.subscriptions

import com.dalmefen.cloudpc.activity.accountcancle.RulesBean
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface SubscriptionsContract {
    interface SubscriptionsView : BaseView {
        fun showData(it1: List<RulesBean>)
    }

    interface SubscriptionsPresenter : BasePresenter<SubscriptionsView> {
        fun getCptRules()
    }
}
