/*
 * View callback that signals completion without keys by passing null to onComposeComplete; nothing
 * happens when no listener is set.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import com.dalmefen.cloudpc.utils.XrEvent

/**
 * View callback that logs the keyboard_customize_Empty event, then empties the compose adapter and
 * resets its selection bookkeeping.
 */
internal class AddComposeKeysFrameInitViewClosure2x5(private val frame: AddComposeKeysFrame) : Function1<View, Unit> {
    override fun invoke(it: View) {
        XrEvent.addEvent("keyboard_customize_Empty")
        val adapter = frame.composeAdapter
        adapter.data.clear()
        // -1 matches no index, so no entry counts as selected after the list is emptied.
        adapter.selectPosition = -1
        adapter.lastView = null
        adapter.holderList.clear()
        // A full refresh is needed because every row was removed at once.
        adapter.notifyDataSetChanged()
    }
}
