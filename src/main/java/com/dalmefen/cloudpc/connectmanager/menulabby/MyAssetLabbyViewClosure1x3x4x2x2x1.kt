/*
 * Sets the item's showStatus to "3" and redraws only its row in the view's adapter.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

internal class MyAssetLabbyViewClosure1x3x4x2x2x1(val item:DiskEntity,private val view: MyAssetLabbyView, val position: Int) : ()->Unit {
    override fun invoke() {
        item.showStatus = "3"
        view.diskAdapter?.notifyItemChanged(position)
    }
}
