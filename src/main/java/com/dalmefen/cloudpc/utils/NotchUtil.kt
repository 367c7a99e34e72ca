/*
 * A cutout is reported only on API 28 or later and only once the decor view has insets. Otherwise
 * the result is false.
 */
package com.dalmefen.cloudpc.utils

import android.app.Activity
import android.os.Build

/**
 * 刘海屏判断
 */
object NotchUtil {
    fun getScreenTypeNotch(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        return activity.window.decorView.rootWindowInsets?.displayCutout != null
    }
}
