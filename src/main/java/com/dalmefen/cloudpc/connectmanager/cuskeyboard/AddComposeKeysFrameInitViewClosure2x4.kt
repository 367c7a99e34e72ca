package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

internal class AddComposeKeysFrameInitViewClosure2x4(private val frame: AddComposeKeysFrame) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Null tells the listener the compose was cancelled rather than finished with keys.
        frame.composeCompleteListener?.onComposeComplete(null)
    }
}
