/*
 * A text view that opens a caller-supplied view as a drop-down popup when tapped. setDataView
 * builds the PopupWindow once, and clicks only show it after that has happened.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick

class CusSpinnerTextView: AppCompatTextView {

    /**
     * Stays null until the posted block in setDataView runs. Until then, taps do nothing.
     */
    private var spinnerWindow: PopupWindow? = null

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        // The click handler is registered at construction, so a tap before setDataView finishes
        // finds no window and is ignored.
        onClick { showSpinnerPopWindow() }
    }

    fun setDataView(view: View) {
         // The setup is posted so that width is read after layout. Read earlier, it would likely
         // still be 0. The null check means only the first call's view is used, and later calls
         // are ignored.
         post {
             if (spinnerWindow == null) {
                 val spinnerWindow = PopupWindow(context)
                 spinnerWindow.contentView = view
                 // The popup takes this view's width at the moment of creation. It does not follow
                 // later resizes.
                 spinnerWindow.width = width
                 spinnerWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                 spinnerWindow.isTouchable = true
                 spinnerWindow.setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
                 this.spinnerWindow = spinnerWindow
             }
        }
    }

    private fun showSpinnerPopWindow() {
        if (spinnerWindow != null) {
            spinnerWindow!!.showAsDropDown(this)
        }
    }

}
