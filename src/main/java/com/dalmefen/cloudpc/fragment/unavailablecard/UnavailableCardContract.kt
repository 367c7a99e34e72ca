/*
 * Declares the view and presenter pair for the gift card list. The presenter loads or binds cards,
 * and the view receives the list or the bind message.
 */
package com.dalmefen.cloudpc.fragment.unavailablecard

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.fragment.availablecard.TicketBean

interface UnavailableCardContract {

    interface UnavailableCardView : BaseView {
        fun showAvailableCard(ticketBean: TicketBean?)
        fun BindSuccess(message:String?)
    }

    interface UnavailableCardPresenter : BasePresenter<UnavailableCardView> {
        abstract fun giftCardList(isUse: String)
        abstract fun bindGiftCard(password: String)

    }

}
