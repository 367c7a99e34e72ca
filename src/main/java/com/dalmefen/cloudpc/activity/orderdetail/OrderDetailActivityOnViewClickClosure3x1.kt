/*
 * Callback that asks the activity's presenter to cancel the current order; it does nothing while
 * the activity has no order number.
 */
package com.dalmefen.cloudpc.activity.orderdetail

internal class OrderDetailActivityOnViewClickClosure3x1(private val activity: OrderDetailActivity) :
    () -> Unit {
    override fun invoke() {
        //取消
        activity.orderNumber?.let { activity.presenter.cancel(it) }
    }

}
