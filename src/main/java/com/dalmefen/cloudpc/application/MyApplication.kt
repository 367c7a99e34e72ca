/*
 * The application instance stores itself as the process-wide context, so get_context returns null
 * only before onCreate runs.
 */
package com.dalmefen.cloudpc.application

import android.app.Application
import android.content.Context
import com.dalmefen.cloudpc.appdata.LoginManager

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before initSdk, which reads the context through get_context.
        context = this
        // 已同意过隐私协议时直接初始化，否则在同意时由 PermissionActivity 初始化
        if (LoginManager.isPermissionOpen) {
            AppInitUtil.initSdk()
        }
    }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun get_context(): Context? {
            return context
        }
    }
}
