/*
 * Keeps the activity's content root exactly as tall as the visible part of the window. Creating
 * the helper subscribes a global layout listener. On each layout pass, the visible frame's bottom
 * is compared with the last height applied, and the root is resized only when it differs.
 */
package com.dalmefen.cloudpc.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏 (沉浸式) 页面弹出软键盘时 adjustResize 不生效的处理：
 * 按可见区域高度调整内容根布局的高度
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    /**
     * setContentView must already have run, or the content frame has no child to resize.
     */
    private val childOfContent: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val rect = Rect()
        childOfContent.getWindowVisibleDisplayFrame(rect)
        // The bottom edge is used, not the height, so the area above the visible frame still
        // counts. For example, a keyboard leaving bottom 1500 on a 2400 px screen sets height
        // 1500.
        val usableHeightNow = rect.bottom
        // Comparing first keeps requestLayout from looping, since every layout pass fires the
        // listener again.
        if (usableHeightNow != usableHeightPrevious) {
            childOfContent.layoutParams.height = usableHeightNow
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            // The instance is kept alive only by the listener it registered.
            AndroidBug5497Workaround(activity)
        }
    }
}
