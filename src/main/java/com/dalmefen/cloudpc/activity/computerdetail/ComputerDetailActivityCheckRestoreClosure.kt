/*
 * A no-op callback: calling it does nothing and returns Unit.
 */
package com.dalmefen.cloudpc.activity.computerdetail

object ComputerDetailActivityCheckRestoreClosure : () -> Unit {
    override fun invoke() {
    }
}
