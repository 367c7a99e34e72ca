/*
 * A no-op callback object; invoking it changes nothing and returns Unit.
 */
package com.dalmefen.cloudpc.activity.computerdetail

object ComputerDetailActivityOnstartRebootClosure2x2x1 : () -> Unit {
    override fun invoke() {
    }
}
