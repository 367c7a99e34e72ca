/*
 * Coroutine callback that detaches a mouse key view from its parent, then exits the attribute
 * editor.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

import kotlinx.coroutines.CoroutineScope

internal class CusKeyAttrViewShowMouseViewAttrClosure2(
    val keyView: MouseKeyView,
    val attrView: CusKeyAttrView
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // Both parameters go unused, and the view is removed before the editor exits.
        keyView.removeViewFromParent()
        attrView.exit()
    }
}
