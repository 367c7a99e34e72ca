/*
 * View callback that ignores its argument and passes key code 1004 to frame.addKey.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View

internal class AddComposeKeysFrameInitViewClosure2x12(private val frame: AddComposeKeysFrame) : Function1<View, Unit> {
    override fun invoke(it: View) {
        frame.addKey(1004)
    }
}
