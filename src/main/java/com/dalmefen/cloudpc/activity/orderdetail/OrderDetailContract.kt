/*
 * Pairs the order-detail view and presenter: the presenter takes an order number to load, cancel
 * or remove an order, and it answers through the view's callbacks.
 */
package com.dalmefen.cloudpc.activity.orderdetail

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface OrderDetailContract {
    interface OrderDetailView : BaseView {
        fun showData(orderInfoBean: OrderInfoBean)

        /**
         * The presenter calls this after a cancel request succeeds.
         */
        fun removeCancleSuccess()

        fun removeSuccess()
    }

    interface OrderDetailPresenter : BasePresenter<OrderDetailView> {

        fun orderInfo(orderNumber: String)
        //取消
        fun cancel(orderNumber: String)
        //删除
        fun remove(orderNumber: String)
    }
}
