/*
 * Requests detaching the disk with this id, passing a follow-up closure that carries the disk
 * entity, view and position.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal class MyAssetLabbyViewClosure1x3x4x2x2(private val view: MyAssetLabbyView, private val id: String, private val diskEntity: DiskEntity, private val position: Int) : Function0<Unit> {
    override fun invoke() {
        view.detachCpt(id, MyAssetLabbyViewClosure1x3x4x2x2x1(diskEntity, view, position))
    }
}
