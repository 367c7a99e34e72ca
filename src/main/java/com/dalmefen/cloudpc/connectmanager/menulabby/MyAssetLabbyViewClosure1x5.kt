/*
 * Replaces the disk adapter's data with the given list, and skips this when the adapter is null.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal class MyAssetLabbyViewClosure1x5(private val view: MyAssetLabbyView) : Function1<List<DiskEntity>?, Unit> {
    override fun invoke(lists: List<DiskEntity>?) {
        view.diskAdapter?.setNewData(lists)
    }
}
