/*
 * Alpha-button click handler that, on each click, calls toggleShow on the keyboard's alpha
 * progress bar.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.CusSegmentAlphaProgressbar

/**
 * @desc 控制透明度框的显示与隐藏
 */
class AlphaProgressToggleClickListener(private val keyboard: DoubleHandKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.findViewById<CusSegmentAlphaProgressbar>(R.id.alphaprogressbar).toggleShow()
    }
}
