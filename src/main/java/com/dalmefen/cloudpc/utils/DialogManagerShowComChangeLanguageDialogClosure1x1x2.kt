/*
 * Click handler that dismisses comChangeLanguageDialog when it is not null.
 */
package com.dalmefen.cloudpc.utils

import android.view.View

internal object DialogManagerShowComChangeLanguageDialogClosure1x1x2 : Function1<View, Unit> {
    override fun invoke(it: View) {
        comChangeLanguageDialog?.dismiss()
    }
}
