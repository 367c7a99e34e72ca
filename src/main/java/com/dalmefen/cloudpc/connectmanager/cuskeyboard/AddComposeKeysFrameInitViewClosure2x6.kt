/*
 * When the given button becomes checked, unchecks the press-hold and hold-up radios and stores
 * SINGLECLICK as the event type of the adapter's selected key.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.CompoundButton
import android.widget.RadioButton
import com.dalmefen.cloudpc.R
import kotlinx.coroutines.CoroutineScope

internal class AddComposeKeysFrameInitViewClosure2x6(private val frame: AddComposeKeysFrame) :
    suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton, isChecked: Boolean) {
        frame.run {
            // Only the checked transition does anything, so the false events raised when other
            // radios are cleared change nothing.
            if (isChecked) {
                findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = false
                if (composeAdapter.selectPosition >= 0) {
                    // The ordinal is stored, so the ComposeKeyEvent constant order must not
                    // change; notifyItemChanged rebinds the row to show it.
                    composeAdapter.data[composeAdapter.selectPosition].eventType =
                        ComposeKeyEvent.SINGLECLICK.ordinal
                    composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                }
            }
        }
    }
}
