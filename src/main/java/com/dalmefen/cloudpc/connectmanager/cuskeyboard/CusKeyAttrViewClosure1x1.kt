/*
 * Forwards the edited name text to the attribute view's current key view, doing nothing when no
 * key view is selected.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

internal class CusKeyAttrViewClosure1x1(
    val attrView: CusKeyAttrView
) : (String) -> Unit {
    override fun invoke(p1: String) {
        attrView.curView?.nameChange(p1)
    }
}
