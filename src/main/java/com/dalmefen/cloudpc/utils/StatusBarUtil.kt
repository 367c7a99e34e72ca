/*
 * Changes system UI settings on an activity's window. It can make the status bar transparent with
 * content laid out under it, let the content root reserve room for the bar, and switch the bar's
 * icons between light and dark.
 */
package com.dalmefen.cloudpc.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 沉浸式状态栏
 */
object StatusBarUtil {

    //透明状态栏，内容延伸到状态栏下
    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        // The translucent flag draws a system tint, so it is cleared and bar backgrounds are
        // enabled so that statusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The new flags are ORed into the existing ones, so flags already set are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    //根布局是否为状态栏留出空间
    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Only the first child of the content frame is changed, and before setContentView there is
        // none, so nothing happens.
        content.getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    //dark 为 true 时状态栏文字和图标为深色
    fun setStatusBarDarkTheme(activity: Activity?, dark: Boolean) {
        // A null activity or window does nothing.
        val decorView = activity?.window?.decorView ?: return
        decorView.systemUiVisibility = if (dark) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Only the light-bar bit is cleared, using and with inv, and every other flag stays as
            // it was.
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
