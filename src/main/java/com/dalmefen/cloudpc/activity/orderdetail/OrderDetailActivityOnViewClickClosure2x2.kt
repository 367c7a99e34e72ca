/*
 * Callback that asks the activity's presenter to remove the current order, doing nothing when
 * orderNumber is null.
 */
package com.dalmefen.cloudpc.activity.orderdetail

internal class OrderDetailActivityOnViewClickClosure2x2(private val activity: OrderDetailActivity) :
    () -> Unit {
    override fun invoke() {
        activity.orderNumber?.let { activity.presenter.remove(it) }
    }

}
