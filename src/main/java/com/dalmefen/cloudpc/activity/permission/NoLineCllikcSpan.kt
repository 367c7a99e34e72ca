/*
 * Clickable span that keeps the platform's default link drawing but turns the underline off, and
 * passes every click to the listener given in its constructor.
 */
package com.dalmefen.cloudpc.activity.permission

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class NoLineCllikcSpan(var mNoLineCllikcSpan: NoLineCllikcSpankListener):ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false // set to false to remove underline
    }

    override fun onClick(widget: View) {
        mNoLineCllikcSpan.viewonClick()
    }
}
