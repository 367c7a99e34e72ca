package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.view.cuskeyboard.CusSlideMouseView

/* Removes a slide mouse key view from its parent and closes the attribute panel. */
internal class CusKeyAttrViewShowSlideMouseViewAttrClosure2(
    private val keyView: CusSlideMouseView,
    private val owner: CusKeyAttrView
) : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // Detach comes before exit so the deleted slide mouse view is already off its parent when
        // the panel closes.
        keyView.removeViewFromParent()
        owner.exit()
    }
}
