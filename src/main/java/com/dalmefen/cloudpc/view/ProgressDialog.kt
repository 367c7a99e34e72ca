/*
 * Shows a centred, animated loading dialog from the dialog_loading layout with an optional tip
 * text. The WinLoading view is looked up in onCreate and hidden on dismiss.
 */
package com.dalmefen.cloudpc.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.dalmefen.cloudpc.R

class ProgressDialog(context:Context) : Dialog(context, R.style.MyprograssDialog) {
    var winloading:WinLoading? = null
    protected var isLoadingCancelOutside:Boolean=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.loadingdialoganim)
        setContentView(R.layout.dialog_loading)
        winloading= findViewById<WinLoading>(R.id.winloading)
        setCancelable(true)
    }

    /**
     * If the tip view is not found, for example before the dialog's content is set, the text is
     * skipped.
     */
    fun setLoadingTip(content:String){
        findViewById<TextView>(R.id.loadingtext)?.let {
            it.text=content
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The reference is cleared after hiding, so a second dismiss leaves the loading view
        // alone.
        winloading?.hide()
        winloading=null
    }
}
