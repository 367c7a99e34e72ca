/*
 * Click handler that looks up the alpha progress bar inside the keyboard by resource id on every
 * click and calls its toggleShow.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.CusSegmentAlphaProgressbar

internal class BlackFullKeyboardClosure1x15(private val keyboard: BlackFullKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).toggleShow()
    }
}
