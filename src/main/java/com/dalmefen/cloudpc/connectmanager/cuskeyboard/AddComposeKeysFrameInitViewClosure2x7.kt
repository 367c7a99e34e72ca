/*
 * Sets LONGPRESS on the selected compose key when the given button becomes checked, first
 * unchecking the single-click and hold-up radios.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.CompoundButton
import android.widget.RadioButton
import com.dalmefen.cloudpc.R
import kotlinx.coroutines.CoroutineScope

internal class AddComposeKeysFrameInitViewClosure2x7(private val frame: AddComposeKeysFrame) :
    suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton, isChecked: Boolean) {
        frame.run {
            // Unchecked events are ignored, so clearing sibling radios never overwrites the stored
            // event type.
            if (isChecked) {
                findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = false
                // Only update the event type when a key is selected.
                if (composeAdapter.selectPosition >= 0) {
                    // Writes the enum ordinal, e.g. 1 for LONGPRESS, then rebinds only that row.
                    composeAdapter.data[composeAdapter.selectPosition].eventType =
                        ComposeKeyEvent.LONGPRESS.ordinal
                    composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                }
            }
        }
    }
}
