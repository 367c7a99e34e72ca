/*
 * Keeps a stack of up to four pre-built RobustWebView instances, filled on main-thread idle, and
 * hands them out with the caller's context swapped in. init must run before prepareWebView,
 * because idle creation reads application. acquireWebViewInternal pops a cached view or creates a
 * new one, and queues a refill once the stack empties.
 */
package com.dalmefen.cloudpc.web

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.view.ViewGroup
import com.dalmefen.cloudpc.utils.LogUtil
import java.util.Stack

object WebViewCacheHolder {
    private const val TAG = "WebViewCacheHolder"
    private const val CACHED_WEB_VIEW_MAX_NUM = 4
    private val webViewCacheStack = Stack<RobustWebView>()
    private lateinit var application: Application
    fun init(application: Application) {
        this.application = application
    }

    fun prepareWebView() {
        if (webViewCacheStack.size < CACHED_WEB_VIEW_MAX_NUM) {
            // Pre-create a web view once the main thread is idle
            Looper.myQueue().addIdleHandler {
                LogUtil.i(TAG, "WebViewCacheStack Size: ${webViewCacheStack.size}")
                // Checked again because several idle handlers may be queued before any runs;
                // returning false removes each handler after it runs once.
                if (webViewCacheStack.size < CACHED_WEB_VIEW_MAX_NUM) {
                    webViewCacheStack.push(createWebView(MutableContextWrapper(application)))
                }
                false
            }
        }
    }

    fun acquireWebViewInternal(context: Context): RobustWebView {
        if (webViewCacheStack.isEmpty()) {
            LogUtil.i(TAG, "webview from create")
            return createWebView(context)
        }
        var view = webViewCacheStack.pop()
        (view.context as MutableContextWrapper).baseContext = context
        LogUtil.i(TAG, "webview from cachestack")
        if (webViewCacheStack.isEmpty()) {
            prepareWebView()
        }
        try {
            // A popped view that still has a parent is not reused: all of that parent's children
            // are removed and a new view is built, as on any exception.
            view.parent?.let {
                (it as ViewGroup).removeAllViews()
                view = createWebView(context)
            }
        } catch (e: Exception) {
            view = createWebView(context)
        }
        return view
    }

    private fun createWebView(context: Context) = RobustWebView(context)
}
