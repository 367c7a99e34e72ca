package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope

/* Removes a rocker key view from its parent and closes the attribute panel. */
internal class CusKeyAttrViewShowRockerViewAttrClosure3(
    private val keyView: CusRockerView,
    private val owner: CusKeyAttrView
) : suspend (CoroutineScope, View?) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        // The view is detached before the panel exits, so the deleted key is gone from its parent
        // by the time exit runs.
        keyView.removeViewFromParent()
        owner.exit()
    }
}
