/*
 * A stateless no-op callback; invoking it has no effect at all.
 */
package com.dalmefen.cloudpc.activity.computerdetail

/**
 *检测恢复出厂
 */
object ComputerDetailActivityCheckRestoreClosure3 : () -> Unit {
    override fun invoke() {
    }
}
