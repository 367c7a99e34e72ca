/*
 * Coroutine callback that detaches a direction bar view from its parent, then exits the attribute
 * editor.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

import kotlinx.coroutines.CoroutineScope

internal class CusKeyAttrViewShowDirectBarViewAttrClosure3(
    val keyView: DirectBarView,
    val attrView: CusKeyAttrView
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // Both parameters go unused, and removal happens before the editor exits.
        keyView.removeViewFromParent()
        attrView.exit()
    }
}
