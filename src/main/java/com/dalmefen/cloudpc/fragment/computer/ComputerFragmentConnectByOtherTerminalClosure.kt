/*
 * No-argument callback object; invoking it performs no action at all.
 */
package com.dalmefen.cloudpc.fragment.computer

internal object ComputerFragmentConnectByOtherTerminalClosure : (() -> Unit) {
    override fun invoke() {
    }
}
