/*
 * Does nothing when the application context has not been set yet.
 */
package com.dalmefen.cloudpc.application

import com.dalmefen.cloudpc.utils.XrEvent

/**
 * 同意隐私协议后才初始化的 SDK (统计打点)
 */
object AppInitUtil {
    fun initSdk() {
        MyApplication.get_context()?.let {
            XrEvent.init(it)
        }
    }
}
