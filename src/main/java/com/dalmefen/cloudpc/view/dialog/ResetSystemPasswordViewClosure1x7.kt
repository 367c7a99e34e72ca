/*
 * Handles a solved block puzzle by asking the view for a verification code with the slide code.
 * Only after that request succeeds is the code button disabled, labelled (60), and the view's
 * countdown started.
 */
package com.dalmefen.cloudpc.view.dialog

import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.verification.BlockPuzzleDialog

class ResetSystemPasswordViewClosure1x7(
    private val view: ResetSystemPasswordView
) : BlockPuzzleDialog.OnResultsListener {

    override fun onResultsClick(slideCode: String) {
        view.getCode(slideCode) {
            view.findViewById<TextView>(R.id.yzcodebtn).run {
                // Disabling the button keeps a second code request from starting while the
                // countdown runs.
                isEnabled = false
                text = "(60)"
            }
            view.codeCountDownTimer.start()
        }
    }
}
