/*
 * A no-op callback whose invoke does nothing and returns Unit.
 */
package com.dalmefen.cloudpc.activity.orderdetail

internal object OrderDetailActivityOnViewClickClosure3x2 : () -> Unit {
    override fun invoke() {

    }
}
