/*
 * Coroutine callback that detaches a controller key view from its parent, then exits the attribute
 * editor.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

import kotlinx.coroutines.CoroutineScope

internal class CusKeyAttrViewShowControllerKeyViewAttrClosure2(
    val keyView: ControlKeyViewImpl,
    val attrView: CusKeyAttrView
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // Both parameters go unused, and the key view is removed before the editor exits.
        keyView.removeViewFromParent()
        attrView.exit()
    }
}
