/*
 * Forwards one disk entity to the view's listener to start renewing it.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal class MyAssetLabbyViewClosure1x3x4x5(private val view: MyAssetLabbyView, private val diskEntity: DiskEntity) : Function0<Unit> {
    override fun invoke() {
        view.listener.goRenewDisk(diskEntity)
    }
}
