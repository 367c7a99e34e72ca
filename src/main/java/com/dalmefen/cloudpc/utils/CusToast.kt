/*
 * Shows a centered toast whose view is a TextView inflated from a layout and filled with the
 * message; each call to show builds a new Toast.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dalmefen.cloudpc.R

object CusToast {
    private var toast: Toast? = null

     fun show(context: Context, msg: String) {
         val toast = Toast(context)
        toast.apply {
            val view = View.inflate(context, R.layout.view_toast_black222, null) as TextView
            view.text = msg
            setView(view)
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}
