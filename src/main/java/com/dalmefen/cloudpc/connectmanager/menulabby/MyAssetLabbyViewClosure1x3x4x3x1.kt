package com.dalmefen.cloudpc.connectmanager.menulabby


/**
 * Reloads the disk list from page one and shows the result.
 */
internal class MyAssetLabbyViewClosure1x3x4x3x1(private val view: MyAssetLabbyView) : Function0<Unit> {
    override fun invoke() {
        // Reload the first page of disks
        view.listDisk(1, ShowDiskListAction(view))
    }
}
