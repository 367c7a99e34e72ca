/*
 * Scale-button click handler that shows or hides the keyboard's scale progress bar on each click.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.CusSegmentProgressbar

/**
 * @desc 控制大小框的显示与隐藏
 */
class ScaleProgressToggleClickListener(private val keyboard: DoubleHandKeyboard) : (View) -> Unit {
    override fun invoke(it: View) {
        keyboard.findViewById<CusSegmentProgressbar>(R.id.scaleprogressbar).toggleShow()
    }
}
