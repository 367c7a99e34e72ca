package com.dalmefen.cloudpc.view.blackfullkeyboard

import kotlinx.coroutines.CoroutineScope

// Dismisses the key's popup window when launched in a coroutine scope.
internal class BlackFullKeyViewShowPopWindowClosure2x1(private val view: BlackFullKeyView) :
    suspend (CoroutineScope) -> Unit {

    /**
     * Does nothing when no popup window is set.
     */
    override suspend fun invoke(scope: CoroutineScope) {
            view.popupWindow?.dismiss()
    }

}
