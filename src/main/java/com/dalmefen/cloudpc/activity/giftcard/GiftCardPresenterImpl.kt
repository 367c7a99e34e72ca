/*
 * Presenter for the gift card screen that adds nothing to its base implementation.
 */
package com.dalmefen.cloudpc.activity.giftcard

import com.dalmefen.cloudpc.base.BasePresenterImpl

class GiftCardPresenterImpl:BasePresenterImpl<GiftCardContract.GiftCardView>(),GiftCardContract.GiftCardPresenter {
}
