/*
 * Supplies a suspend focus-change handler for the account field, matching the Anko coroutine
 * callback shape; it does nothing.
 */
package com.dalmefen.cloudpc.activity.login

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class LoginActivityEditChangeEventClosure3 : suspend (CoroutineScope, View, Boolean) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope, view: View, hasFocus: Boolean) {
        // Focus changes need no handling here.
    }
}
