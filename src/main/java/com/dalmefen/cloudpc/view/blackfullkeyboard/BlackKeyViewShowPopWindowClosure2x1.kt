/*
 * Suspend block that dismisses the key view's popup window if one is set, and does nothing when it
 * is null.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import kotlinx.coroutines.CoroutineScope

internal class BlackKeyViewShowPopWindowClosure2x1(private val keyView: BlackKeyView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        keyView.popupWindow?.dismiss()
    }
}
