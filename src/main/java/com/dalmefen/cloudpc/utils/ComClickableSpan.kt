/*
 * Clickable text span that draws its text in a fixed color, keeping ClickableSpan's default
 * underline, and on click clears the TextView's highlight color before running clickAction.
 */
package com.dalmefen.cloudpc.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * 自定义ClickableSpan去除选中状态的暗色效果
 */
class ComClickableSpan(val clickAction:()->Unit): ClickableSpan(){
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color= android.graphics.Color.parseColor("#225CF6")
    }

    override fun onClick(widget: View) {
        (widget as? TextView)?.highlightColor = Color.TRANSPARENT
        clickAction()
    }
}
