/*
 * A no-op callback object; invoking it changes nothing and returns Unit.
 */
package com.dalmefen.cloudpc.activity.computerdetail

object ComputerDetailActivityOnViewClickClosure6x1 : () -> Unit {
    override fun invoke() {
    }
}
