/*
 * Rename callback that passes the entered name, the entry's computerid and the list position to
 * the presenter's reName.
 */
package com.dalmefen.cloudpc.fragment.computer

internal class ComputerFragmentMComputerAdapterClosure2x1x1x6x1(
    private val computerFragment: ComputerFragment,
    private val entity: ComputerItemBean,
    private val position: Int
) : ((String) -> Unit) {
    override fun invoke(name: String) {
        computerFragment.presenter.reName(name, entity.computerid, position)
    }
}
