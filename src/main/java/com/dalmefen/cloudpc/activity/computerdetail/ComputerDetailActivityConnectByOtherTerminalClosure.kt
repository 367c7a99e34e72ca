/*
 * A no-op callback object whose invoke does nothing when called.
 */
package com.dalmefen.cloudpc.activity.computerdetail

object ComputerDetailActivityConnectByOtherTerminalClosure : () -> Unit {
    override fun invoke() {
    }
}
