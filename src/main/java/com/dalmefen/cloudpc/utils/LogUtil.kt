/*
 * Thin wrappers over android.util.Log at info, debug and error levels. A null message is logged as
 * the text "null", and calls without a tag use the tag LogUtil.
 */
package com.dalmefen.cloudpc.utils

import android.util.Log

/**
 * 日志输出
 */
object LogUtil {

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i("LogUtil", msg ?: "null")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d("LogUtil", msg ?: "null")
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg ?: "null", tr)
    }

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) {
        Log.e("LogUtil", msg ?: "null", tr)
    }
}
