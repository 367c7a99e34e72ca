/*
 * View callback that checks the compose adapter holds at least two keys, then hands them to the
 * frame's completion listener.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.view.View
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.utils.toast
import java.util.ArrayList

internal class AddComposeKeysFrameInitViewClosure2x3(private val frame: AddComposeKeysFrame, private val context: Context) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // With 0 or 1 entries the toast, "a key combination needs at least two keys", is shown and
        // the listener is not called.
        if (frame.composeAdapter.data.size <= 1) {
            toast(context, "组合键至少需要两个按键")
            return
        }

        val target = ArrayList<SDLKeyEntity>()
        frame.composeAdapter.data.forEach {
            target.add(it)
        }
        // The listener receives a new ArrayList filled from the adapter data, so later clears of
        // the adapter list leave it intact; with no listener set nothing happens.
        frame.composeCompleteListener?.onComposeComplete(ArrayList<SDLKeyEntity>().apply { addAll(frame.composeAdapter.data)})
    }

}
