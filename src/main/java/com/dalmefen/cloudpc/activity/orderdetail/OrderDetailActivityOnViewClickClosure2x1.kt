/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.dalmefen.cloudpc.activity.orderdetail

internal object OrderDetailActivityOnViewClickClosure2x1 : () -> Unit {
    override fun invoke() {

    }
}
