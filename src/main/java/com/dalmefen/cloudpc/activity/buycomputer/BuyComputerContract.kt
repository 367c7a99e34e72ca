/*
 * Links the buy-computer screen and its presenter: the presenter loads offers by ticket number or
 * uses a time ticket on a resource, and the view shows the data, an error or a success.
 */
package com.dalmefen.cloudpc.activity.buycomputer

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface BuyComputerContract {
    interface BuyComputerPresenter: BasePresenter<BuyComputerView> {
        fun getListByTicket(ticketNumber : String)
        fun useTimeTicket(ticketId : String,resourceId : String,resourceType : String)
    }

    interface BuyComputerView: BaseView {
        fun showData(buyComputerData: BuyComputerData)
        fun showError()
        fun showsuccess()
    }
}
