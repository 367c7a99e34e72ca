/*
 * Pushes a disk list, or null, into the view's adapter when one is present.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal class ShowDiskListAction(private val view: MyAssetLabbyView) : Function1<List<DiskEntity>?, Unit> {
    override fun invoke(lists: List<DiskEntity>?) {
        view.diskAdapter?.setNewData(lists)
    }
}
