/*
 * Shows a modal disconnect dialog with three options whose mutual exclusion and label colours are
 * kept by the listeners rather than by the views. Checking one option unchecks the other two and
 * highlights its own top and bottom labels. The confirm button reads which option is checked,
 * turns it into a number and hands it to the callback. The two other controls close the dialog
 * without calling the callback.
 */
package com.dalmefen.cloudpc.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dalmefen.cloudpc.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * Asks what to do with the desktop on disconnect; [sureCallBack] gets 2 for shutdown, 1 for reboot, 0 for neither.
 */
class DisconnectDialog(context: Context, val sureCallBack: (Int) -> Unit) :
    AlertDialog(context, R.style.MyCommonDialog) {
    /**
     * All wiring comes after setContentView so the view lookups can resolve. Every lookup is
     * force-unwrapped, so a layout lacking any of these ids throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_disconnect)

        val autoshutdown_no_rb = findViewById<RadioButton>(R.id.autoshutdown_no_rb)!!
        // Each of the three listeners follows the same pattern. The label colour tracks the
        // checked flag, and a checked option clears the other two.
        autoshutdown_no_rb.onCheckedChange { _, checked ->
            findViewById<TextView>(R.id.autoshutdown_no_top)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            findViewById<TextView>(R.id.autoshutdown_no_bottom)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            // Only a check clears the siblings. Their own listeners then run with checked false,
            // which just greys their labels and skips this branch, so the calls don't loop back.
            if (checked) {
                findViewById<RadioButton>(R.id.autoshutdown_shut_rb)!!.isChecked = !checked
                findViewById<RadioButton>(R.id.autoshutdown_reboot_rb)!!.isChecked = !checked
            }
        }
        val autoshutdown_shut_rb = findViewById<RadioButton>(R.id.autoshutdown_shut_rb)!!
        autoshutdown_shut_rb.onCheckedChange { _, checked ->
            findViewById<TextView>(R.id.autoshutdown_shut_top)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            findViewById<TextView>(R.id.autoshutdown_shut_bottom)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            if (checked) {
                findViewById<RadioButton>(R.id.autoshutdown_no_rb)!!.isChecked = !checked
                findViewById<RadioButton>(R.id.autoshutdown_reboot_rb)!!.isChecked = !checked
            }
        }
        val autoshutdown_reboot_rb = findViewById<RadioButton>(R.id.autoshutdown_reboot_rb)!!
        autoshutdown_reboot_rb.onCheckedChange { _, checked ->
            findViewById<TextView>(R.id.autoshutdown_reboot_top)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            findViewById<TextView>(R.id.autoshutdown_reboot_bottom)!!.textColorResource =
                if (checked) R.color.blue_a0e5ff else R.color.blue_c9e2fc
            if (checked) {
                findViewById<RadioButton>(R.id.autoshutdown_shut_rb)!!.isChecked = !checked
                findViewById<RadioButton>(R.id.autoshutdown_no_rb)!!.isChecked = !checked
            }
        }
        // Despite its variable name, this is the cancel button. Like the close icon below, it
        // dismisses without invoking sureCallBack, so the caller hears nothing on cancel.
        val mSubmitTv: Button = findViewById<Button>(R.id.cancel)!!
        mSubmitTv.onClick {
            dismiss()
        }
        val mCancelTv: ImageView = findViewById<ImageView>(R.id.close)!!
        mCancelTv.onClick {
            dismiss()
        }
        val mTempartTv: Button = findViewById<Button>(R.id.sure)!!
        mTempartTv.onClick {
            // Stays 0 unless shutdown or reboot is checked. Shutdown is tested first, so it would
            // win if both were somehow checked. For example, with only reboot checked the callback
            // gets 1.
            var action = 0
            if (findViewById<RadioButton>(R.id.autoshutdown_shut_rb)!!.isChecked) {
                action = 2
            } else if (findViewById<RadioButton>(R.id.autoshutdown_reboot_rb)!!.isChecked) {
                action = 1
            }
            // The callback runs before dismiss, while the dialog is still showing.
            sureCallBack.invoke(action)
            dismiss()
        }
        // Back presses and outside taps cannot close the dialog, so it can only be left through
        // the three controls.
        setCancelable(false)
    }


}
