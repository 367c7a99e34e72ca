/*
 * Indeterminate mode makes the bar spin with no progress value, and hide() uses GONE so the hidden
 * mark takes no layout space.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning loading mark of the loading dialog, the empty views and the refresh header: show()
 * starts it, hide() takes it off the screen.
 */
class WinLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
