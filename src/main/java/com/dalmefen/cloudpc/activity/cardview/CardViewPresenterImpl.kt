/*
 * Binds the gift card contract to the base presenter implementation with no extra logic.
 */
package com.dalmefen.cloudpc.activity.cardview

import com.dalmefen.cloudpc.base.BasePresenterImpl

class CardViewPresenterImpl : CardViewContract.CardViewPresenter,
    BasePresenterImpl<CardViewContract.CardViewView>() {

}
