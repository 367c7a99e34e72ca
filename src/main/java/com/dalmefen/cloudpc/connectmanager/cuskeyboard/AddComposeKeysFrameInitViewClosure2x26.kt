/*
 * View callback that ignores its argument and calls frame.hideEventTypeContainer.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

internal class AddComposeKeysFrameInitViewClosure2x26(private val frame: AddComposeKeysFrame) : Function1<View, Unit> {
    override fun invoke(it: View) {
        frame.hideEventTypeContainer()
    }
}
