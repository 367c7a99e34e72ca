/*
 * Click handler with an empty invoke; a click it receives does nothing.
 */
package com.dalmefen.cloudpc.utils

import android.view.View

internal object DialogManagerShowPrivacyInfoDialogClosure1x1x8 : Function1<View, Unit> {
    override fun invoke(it: View) {
        //无操作
    }
}
