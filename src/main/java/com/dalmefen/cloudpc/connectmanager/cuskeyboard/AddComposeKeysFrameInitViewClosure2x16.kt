/*
 * View callback that ignores the View it receives and passes Consts.VKCONTROLLER_BUTTON_X to
 * frame.addKey.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import com.dalmefen.cloudpc.appdata.Consts

internal class AddComposeKeysFrameInitViewClosure2x16(private val frame: AddComposeKeysFrame) : Function1<View, Unit> {
    override fun invoke(it: View) {
        frame.addKey(Consts.VKCONTROLLER_BUTTON_X)
    }
}
