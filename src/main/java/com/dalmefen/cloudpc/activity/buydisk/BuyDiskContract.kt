/*
 * Declares the view and presenter for this screen: the presenter loads the disks a ticket applies
 * to and redeems time tickets, and the view receives the data, the error or the success.
 */
package com.dalmefen.cloudpc.activity.buydisk

import com.dalmefen.cloudpc.activity.buycomputer.BuyComputerData
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

class BuyDiskContract {
    interface BuyDiskView : BaseView {
        fun showData(buyComputerData: BuyComputerData)
        fun showError()
        fun showsuccess()
    }

    interface BuyDiskPresenter : BasePresenter<BuyDiskView> {
        fun getListByTicket(ticketNumber: String)//获取可使用该券的云硬盘列表

        fun useTimeTicket(ticketId: String, resourceId: String, resourceType: String)//使用时长券
    }
}
