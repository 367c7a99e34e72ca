/*
 * Converts dp to pixels and reads screen sizes. The Context versions read the resources' display
 * metrics, while the Activity versions ask the display for its real metrics. The status bar ratio
 * combines a resource dimension with the real height.
 */
package com.dalmefen.cloudpc.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

/**
 * 屏幕尺寸相关
 */
object ScreenUtil {

    fun dip2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    //可用区域宽度(不含导航栏)
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    //屏幕真实宽度(含导航栏等)
    fun getScreenRealWidth(activity: Activity): Int {
        return realMetrics(activity).widthPixels
    }

    //屏幕真实高度(含导航栏等)
    fun getScreenHeightMax(activity: Activity): Int {
        return realMetrics(activity).heightPixels
    }

    fun getStatusBarHeight(activity: Activity): Int {
        // The framework's status_bar_height dimension is found by name, and an id of 0 means it is
        // missing, which yields 0.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }

    //状态栏高度占屏幕高度的比例
    fun getStatusBarHeightPercent(activity: Activity): Float {
        // For example, a 96 px bar over a real height of 2400 px gives 0.04.
        return getStatusBarHeight(activity).toFloat() / getScreenHeightMax(activity)
    }

    private fun realMetrics(activity: Activity): DisplayMetrics {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
