/*
 * Decrement handler for the delay-time field. It reads compose_delaytime_et from the captured root
 * view, not the clicked view, and uses 20 when the field is blank.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.dalmefen.cloudpc.R

internal class AddComposeKeysFrameShowDelayTimeInputClosure1x1x1(private val thisApply: View) : (View) -> Unit {
    override fun invoke(view: View) {
        val currentDelayTime = if (thisApply.findViewById<EditText>(R.id.compose_delaytime_et)
                .text.isNotBlank()
        ) {
            thisApply.findViewById<EditText>(R.id.compose_delaytime_et).text.toString().toInt()
        } else {
            20
        }
        // Lowers by one but not below zero, e.g. 1 becomes 0 and 0 stays 0.
        val targetDelayTime = if (currentDelayTime > 0) currentDelayTime - 1 else currentDelayTime
        thisApply.findViewById<EditText>(R.id.compose_delaytime_et).text = Editable.Factory.getInstance().newEditable("$targetDelayTime")
    }
}
