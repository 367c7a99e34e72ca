/*
 * Links the card consumption screen and its presenter: the view requests a page with giftCardInfo
 * and receives it through showCardConsumption.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface CardConsumptionContract {
    interface CardConsumptionView : BaseView {
        fun showCardConsumption(cardConsumptionBean: CardConsumptionBean?)
    }

    interface CardConsumptionPresenter : BasePresenter<CardConsumptionView> {
        fun giftCardInfo(ticketNumber: String, page: Int)
    }
}
