/*
 * Increment counterpart of the decrement handler: same field lookup and blank default of 20, then
 * adds one with no upper bound, so a blank field becomes 21.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.dalmefen.cloudpc.R

internal class AddComposeKeysFrameShowDelayTimeInputClosure1x1x2(private val thisApply: View) : (View) -> Unit {
    override fun invoke(view: View) {
        val currentDelayTime = if (thisApply.findViewById<EditText>(R.id.compose_delaytime_et).text.isNotBlank()
        ) {
            thisApply.findViewById<EditText>(R.id.compose_delaytime_et).text.toString().toInt()
        } else {
            20
        }
        val targetDelayTime = currentDelayTime + 1
        thisApply.findViewById<EditText>(R.id.compose_delaytime_et).text = Editable.Factory.getInstance().newEditable("$targetDelayTime")
    }
}
