/*
 * Declares empty view and presenter interfaces that type the gift card screen's base classes.
 */
package com.dalmefen.cloudpc.activity.giftcard

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface GiftCardContract {
    interface GiftCardView : BaseView {}

    interface GiftCardPresenter : BasePresenter<GiftCardView> {}
}
