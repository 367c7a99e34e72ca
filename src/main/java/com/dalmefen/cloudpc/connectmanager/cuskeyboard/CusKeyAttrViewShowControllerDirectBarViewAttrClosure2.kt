/*
 * Coroutine callback that removes a controller direction bar view from its parent and then exits
 * the attribute editor.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.view.cuskeyboard.CtrlDirectBarView

internal class CusKeyAttrViewShowControllerDirectBarViewAttrClosure2(
    private val keyView: CtrlDirectBarView,
    private val attrView: CusKeyAttrView
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // The scope and clicked view arguments are ignored, and only the two captured objects are
        // acted on, removal first.
        keyView.removeViewFromParent()
        attrView.exit()
    }
}
