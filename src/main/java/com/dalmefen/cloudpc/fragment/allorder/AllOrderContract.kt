/*
 * Declares the order-list contract: the presenter loads pages of orders by status and cancels or
 * removes orders by number, and the view receives the loaded OrderBean or a success status.
 */
package com.dalmefen.cloudpc.fragment.allorder

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface AllOrderContract {
    interface AllOrderView : BaseView {
        /**
         * 显示所有订单
         */
        fun showOrder(mAllOrderBean: OrderBean?)


        /**
         *  取消/删除订单成功
         */
        fun removeCancleSuccess(status:Int)
    }


    interface AllOrderPresenter : BasePresenter<AllOrderView> {
        /**
         * 获取所有订单
         * @param page 页数
         * @param status 订单状态
         */
        fun OrderList(page:Int,status:String)

        /**
         * 取消订单
         */
        fun cancel(orderNumber:String)

        /**
         * 删除订单
         */
        fun remove(orderNumber:String)
    }
}
