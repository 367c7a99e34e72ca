/*
 * Sets a possibly null disk list as the adapter's new data when an adapter exists.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal class MyAssetLabbyViewOnEventClosure(private val view: MyAssetLabbyView) : Function1<List<DiskEntity>?, Unit> {
    override fun invoke(lists: List<DiskEntity>?) {
        view.diskAdapter?.setNewData(lists)
    }
}
