/*
 * A full-screen, frameless dialog fragment with two exits: the close icon only dismisses it, while
 * the install-by-self button runs the callback and then dismisses it. The style is set in
 * onCreate, before the dialog is built. The window is stretched to fill its parent in onStart,
 * once the dialog has a window.
 */
package com.dalmefen.cloudpc.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick

/**
 * The callback lives only in the constructor; a fragment recreated by the system after a
 * configuration change gets an empty one.
 */
class RestTipDialogFragment(val callBack: () -> Unit) : AppCompatDialogFragment() {
    /**
     * This is the no-argument constructor that fragment recreation needs. It passes a callback
     * that does nothing.
     */
    constructor() : this({})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rest_tip, null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheet);
    }

    override fun onStart() {
        super.onStart()
        // This call overrides the window size the dialog would otherwise take from its style, so
        // it must run after the dialog exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeiv)!!.run {
            onClick { dismiss() }
        }
        requireView().findViewById<TextView>(R.id.installbyselfbtn)!!.run {
            onClick {
                callBack()
                dismiss()
            }
        }
    }
}
