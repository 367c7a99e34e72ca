/*
 * Declares the empty view and presenter contracts that link the order screen to its presenter.
 */
package com.dalmefen.cloudpc.activity.order

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface MyOrderContract {
    interface MyOrderPresenter:BasePresenter<MyOrderView>{

    }
    interface MyOrderView:BaseView{

    }

}
