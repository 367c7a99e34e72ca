/*
 * Click handler that calls the frame's addKey with the fixed value 1001.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

internal class AddComposeKeysFrameInitViewClosure2x9(private val frame: AddComposeKeysFrame) : (View) -> Unit {
    override fun invoke(view: View) {
        frame.addKey(1001)
    }
}
