/*
 * No-argument callback object; calling invoke does nothing and returns Unit.
 */
package com.dalmefen.cloudpc.fragment.computer

internal object ComputerFragmentMComputerAdapterClosure2x1x1x5 : (() -> Unit) {
    override fun invoke() {
    }
}
