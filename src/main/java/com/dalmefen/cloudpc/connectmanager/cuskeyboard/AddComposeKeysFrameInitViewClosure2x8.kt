/*
 * Stores PRESSUP on the selected compose key when the given button becomes checked, after
 * unchecking the single-click and press-hold radios.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.CompoundButton
import android.widget.RadioButton
import com.dalmefen.cloudpc.R
import kotlinx.coroutines.CoroutineScope

internal class AddComposeKeysFrameInitViewClosure2x8(private val frame: AddComposeKeysFrame) :
    suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton, isChecked: Boolean) {
        frame.run {
            // Unchecked events are ignored here, as in the sibling handlers.
            if (isChecked) {
                findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = false
                if (composeAdapter.selectPosition >= 0) {
                    // PRESSUP's ordinal is 2; the rebind refreshes just this row.
                    composeAdapter.data[composeAdapter.selectPosition].eventType = ComposeKeyEvent.PRESSUP.ordinal
                    composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
                }
            }
        }
    }
}
