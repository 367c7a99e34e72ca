/*
 * Click handler that looks up the scale progress bar inside the keyboard by id on every click and
 * calls toggleShow.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.CusSegmentProgressbar

internal class BlackFullKeyboardClosure1x17(private val keyboard: BlackFullKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).toggleShow()
    }
}
