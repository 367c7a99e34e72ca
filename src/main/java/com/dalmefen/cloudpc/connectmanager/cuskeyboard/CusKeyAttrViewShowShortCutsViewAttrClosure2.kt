package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.view.cuskeyboard.CusShortCutsView

/* Removes a shortcuts key view from its parent and closes the attribute panel. */
internal class CusKeyAttrViewShowShortCutsViewAttrClosure2(
    private val keyView: CusShortCutsView,
    private val owner: CusKeyAttrView
) : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Detach comes before exit so the deleted shortcuts view is already off its parent when
        // the panel closes.
        keyView.removeViewFromParent()
        owner.exit()
    }
}
