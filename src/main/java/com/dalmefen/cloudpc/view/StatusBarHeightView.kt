/*
 * The height is read once, when the view is built, from the platform's own status_bar_height
 * dimension.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A bar that starts below the status bar: its top padding is the status bar's height, so a page drawn under a
 * translucent status bar keeps its top bar (the children, if any) below it; with no children it is a spacer.
 */
class StatusBarHeightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // getIdentifier returns 0 when no such resource exists, and the top padding then falls
        // back to 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        setPadding(0, if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0, 0, 0)
    }
}
