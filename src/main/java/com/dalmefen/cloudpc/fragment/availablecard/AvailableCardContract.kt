/*
 * The presenter loads cards filtered by isUse or binds one by password. The view receives a
 * nullable TicketBean or a nullable success message.
 */
package com.dalmefen.cloudpc.fragment.availablecard

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface AvailableCardContract {

    interface AvailableCardPresenter : BasePresenter<AvailableCardView> {
        fun giftCardList(isUse: String)
        fun bindGiftCard(password: String)
    }

    interface AvailableCardView : BaseView {
        //展示可用卡列表
        fun showAvailableCard(ticketBean: TicketBean?)

        //绑定成功
        fun BindSuccess(message: String?)
    }
}
