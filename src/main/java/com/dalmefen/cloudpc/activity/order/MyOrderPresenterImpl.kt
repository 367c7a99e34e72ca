/*
 * Presenter for the order screen that adds nothing beyond its inherited base behaviour.
 */
package com.dalmefen.cloudpc.activity.order

import com.dalmefen.cloudpc.base.BasePresenterImpl

class MyOrderPresenterImpl :BasePresenterImpl<MyOrderContract.MyOrderView>(),MyOrderContract.MyOrderPresenter {

}
