/*
 * Extends DWebView into a self-managing page host: it installs its own WebViewClient and
 * WebChromeClient, forwards their callbacks to an optional WebViewListener, and overlays loading
 * and error views on its parent ViewGroup. Page start inflates and adds a loading view, and full
 * progress or page finish removes it. Main-frame failures add an error view whose retry button
 * lets the listener, or else reload(), try again. On attach it looks up a LifecycleOwner and maps
 * its resume, pause and destroy to onResume, onPause and release. The overlays only appear once
 * the view sits inside a parent ViewGroup.
 */
package com.dalmefen.cloudpc.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.dsbridge.DWebView

import java.io.File

/**
 * 健壮性webView
 */
class RobustWebView(
    context: Context,
    attributeSet: AttributeSet? = null,
) : DWebView(context, attributeSet) {
    private val TAG: String = RobustWebView::class.java.simpleName

    /*此Webview所在的生命周期宿主，默认会根据Context查找，如果context不是LifecycleOwner(例如是BaseActivity)
    *或者LifecycleOwner不满足出预期行为(例如Activity就不是预期的要求宿主)，会有异常行为
    */
    var hostLifecycleOwner: LifecycleOwner? = null

    //是否是从生命周期删除监听，用于一个Host有多个RobustWebView无需频繁创建删除
    var isPerManent: Boolean = false

    /**
     * Resolved lazily as a webView folder under the app cache directory; it is first touched when
     * init applies the settings and reads databaseCachePath.
     */
    private val baseCacheDir by lazy {
        File(context.cacheDir, "webView")
    }

    private val databaseCachePath by lazy {
        File(baseCacheDir, "databaseCache").absolutePath
    }
    private val appCachePath by lazy {
        File(baseCacheDir, "appCache").absolutePath
    }

    /**
     * Inflated on the first page start and reused for later loads; progressBar points into it, so
     * both stay null until then.
     */
    private var loadingView: View? = null
    private var progressBar: ProgressBar? = null

    /**
     * Receives every forwarded callback. When it is null, intercepted links and downloads go
     * nowhere and file choosing falls back to the default. release() clears it on host destroy.
     */
    var webViewListener: WebViewListener? = null
    private val mWebViewClient =
        object : WebViewClient() {
            // Shared by all page loads of this client and only reset in onPageStarted, so the
            // logged duration is measured from the most recent start.
            private var startTime = 0L

            /**
             * 最终将url传递过去会对这么url做一些处理
             * return 是否重定向该url
             */
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Always returns true, so the WebView never follows the link itself, and loading
                // it is left to the listener. The request-based overload below calls super, which
                // by default routes to this method, so both entry points end here.
                LogUtil.i(TAG, "shouldOverrideUrlLoading $url")
                webViewListener?.shouldOverrideUrlLoading(view, url)
                return true
            }

            /**
             * 开始加载页面
             * 记录startTime  可以用来统计页面加载时长
             */
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.i(TAG, "onPageStarted $url")
                startTime = System.currentTimeMillis()
                // Adds the loading overlay to the parent; onPageFinished or progress reaching 100
                // takes it off again.
                showLoadingPage(true)
                webViewListener?.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.i(TAG, "onPageFinished-$url")
                showLoadingPage(false)
                webViewListener?.onPageFinished(this@RobustWebView, url ?: "")

                // If a page started at 1000 ms and finished at 1850 ms, this logs 850.
                LogUtil.i(TAG, "onPageFinished duration： ${System.currentTimeMillis() - startTime}")
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                LogUtil.i(TAG, "onReceivedError:${error?.errorCode} ${error?.description}")
                when (error?.errorCode) {
                    else -> {
                        //主框架请求出错时加载错误页面
                        if (request != null) {
                            // Only main-frame failures cover the page with the error view, using
                            // -1 to select the no-network texts; failed images or scripts leave
                            // the page as it is.
                            if (request.isForMainFrame) {
                                showErrorPage(-1)
                            }
                        }
                    }
                }
                webViewListener?.onReceivedError(view, request, error)
            }

            /**
             * webView 在加载页面资源时会通过这个方法来询问处理证书问题，这次用的是默认处理方式，出错
             */
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                LogUtil.i(TAG, "onReceivedSslError-$error")
                super.onReceivedSslError(view, handler, error)
                // Cancelling aborts the resource that failed the certificate check, and the
                // listener is still told afterwards.
                handler?.cancel()
                //设置混合模式
                settings?.mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
                webViewListener?.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // The run block lets a favicon failure skip the error page while still reaching
                // the listener call after it.
                run {
                    //queston icon error
                    if (request != null && !request.isForMainFrame) {
                        val favIconUrl = request.url.path
                        if (favIconUrl != null) {
                            if (favIconUrl.endsWith("/favicon.ico")) {
                                Log.e(TAG, "favicon.ico 请求错误")
                                // Leaves only the run block, not the method, so the listener below
                                // is still notified.
                                return@run
                            }
                        }
                    }
                    if (request != null) {
                        if (request.isForMainFrame) {
                            LogUtil.d(
                                TAG,
                                "onReceivedHttpError:${request.url}  result:${errorResponse?.statusCode}"
                            )
                            // The status decides the page: 503 falls in the 500 to 599 branch, 403
                            // in the 400 to 499 branch, and 404 shows nothing. A missing response
                            // passes null, which adds the error view with only its layout
                            // defaults.
                            showErrorPage(errorResponse?.statusCode)
                        }
                    }
                }
                webViewListener?.onReceivedHttpError(view, request, errorResponse)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldInterceptRequest(
                view: WebView,
                url: String,
            ): WebResourceResponse? {
                // Returning super's result, null by default, lets the WebView fetch the url over
                // the network as usual.
                return super.shouldInterceptRequest(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest,
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }
        }

    private val mWebChromeClient =
        object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                LogUtil.i(TAG, "onProgressChanged-$newProgress")
                // progressBar stays null until the loading view has been inflated, so progress
                // arriving earlier is only logged and forwarded.
                progressBar?.progress = newProgress
                // This and onPageFinished can both remove the overlay; removing a view that is no
                // longer a child has no effect.
                if (newProgress >= 100) {
                    //隐藏顶部进度条
                    showLoadingPage(false)
                }
                webViewListener?.onProgressChanged(this@RobustWebView, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.i(TAG, "onReceivedTitle-$title")
                webViewListener?.onReceivedTitle(this@RobustWebView, title ?: "")
            }

            //Web端点击上传时调用(Android5.0以下)
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?,
            ) {
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // A listener that answers true or false decides for itself and must then complete
                // filePathCallback. Only a missing listener falls through to super.
                var bool = webViewListener?.onShowFileChooser(webView,
                    filePathCallback,
                    fileChooserParams)
                bool?.let {
                    return bool
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }

            /**
             * @param webView WebView instance that is initiating the callback.
             */
            override fun onJsAlert(
                webView: WebView,
                url: String?,
                message: String?,
                result: JsResult,
            ): Boolean {
                LogUtil.i(TAG, "onJsAlert: $webView $message")
                return super.onJsAlert(webView, url, message, result)
            }

            /**
             * @param webView WebView instance that is initiating the callback.
             */
            override fun onJsConfirm(
                webView: WebView,
                url: String?,
                message: String?,
                result: JsResult,
            ): Boolean {
                LogUtil.i(TAG, "onJsConfirm: $url $message")
                return super.onJsConfirm(webView, url, message, result)
            }

            /**
             * @param webView WebView instance that is initiating the callback.
             */
            @SuppressLint("LongLogTag")
            override fun onJsPrompt(
                webView: WebView,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?,
            ): Boolean {
                LogUtil.i(TAG, "onJsPrompt: $url $message $defaultValue")
                return try {
                    // If the default prompt handling throws, the error is logged and true reports
                    // the prompt as handled, so the exception does not escape the callback.
                    super.onJsPrompt(webView, url, message, defaultValue, result)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                    true
                }
            }
        }

    init {
        // The clients are installed before the settings and the download hook, so the constructor
        // is the only place these handlers are wired up.
        webViewClient = mWebViewClient
        webChromeClient = mWebChromeClient
        initWebViewSettings(this)
        // Downloads are only logged and forwarded; with no listener nothing is downloaded.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            LogUtil.i(TAG,
                "setDownloadListener: $url \n${userAgent} \n  $contentDisposition \n $mimetype \n $contentLength")
            webViewListener?.download(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showErrorPage(errorcode: Int? = null) {
        // A 404 returns without adding any view. Every other value goes through the inner branch,
        // and a code outside the handled ranges keeps the layout's default texts.
        when (errorcode) {
            404 -> {
            }
            else -> {
                // The error view is added as a sibling in the parent, so nothing is shown while
                // this WebView is detached.
                if (parent != null) {
                    var showLoadV: ViewGroup = parent as ViewGroup
                    var errorView = View.inflate(context, R.layout.error_com_webview, null)
                    var webimage: ImageView = errorView.findViewById(R.id.web_error_iv)
                    var webTip: TextView = errorView.findViewById(R.id.web_error_title)
                    var webTipInfo: TextView = errorView.findViewById(R.id.web_error_content)
                    var webAgain: Button = errorView.findViewById(R.id.web_error_again)
                    // The button first takes its own error view out of the parent and then
                    // retries, so a retry that fails again adds a fresh error view.
                    webAgain.onClick {
                        var parent = errorView.parent
                        (parent as ViewGroup).removeView(errorView)
                        retryLoad()
                    }
                    // For example, 502 shows its number with the 500 tip, while -1 from
                    // onReceivedError shows the network-exception title, the no-network tip and a
                    // refresh label.
                    when (errorcode) {
                        in 400..499 -> {
                            webimage.setImageResource(R.mipmap.empty_neterror)
                            webTip.text = errorcode.toString()
                            webTipInfo.text = errorView.context.getString(R.string.weberror_tip_404)
                        }
                        in 500..599 -> {
                            webimage.setImageResource(R.mipmap.empty_neterror)
                            webTip.text = errorcode.toString()
                            webTipInfo.text = errorView.context.getString(R.string.weberror_tip_500)
                        }
                        -1 -> {
                            webimage.setImageResource(R.mipmap.empty_neterror)
                            webTip.text = errorView.context.getString(R.string.networkexception)
                            webTipInfo.text =
                                errorView.context.getString(R.string.weberror_tip_nonet)
                            webAgain.text = errorView.context.getText(R.string.refresh)
                        }
                        else -> {
                        }
                    }
                    // A new error view is inflated and added on every call.
                    showLoadV.addView(errorView)
                }
            }
        }
    }

    internal fun retryLoad() {
        val listener = webViewListener
        // A listener returning true has handled the retry itself; with no listener, or a false
        // answer, the page is reloaded.
        if (listener == null || !listener.retryLoad()) {
            reload()
        }
    }

    @Suppress("SameParameterValue")
    fun showLoadingPage(isLoading: Boolean) {
        try {
            if (isLoading) {
                // The overlay is inflated only once, and later loads add the same instance back to
                // the parent.
                if (loadingView == null) {
                    var newProgreesV = View.inflate(context, R.layout.com_webview_loading, null)
                    progressBar = newProgreesV?.findViewById(R.id.webcomprogressBar)
                    loadingView = newProgreesV
                }
                if (parent != null) {
                    var showLoadV: ViewGroup = parent as ViewGroup
                    showLoadV.addView(loadingView)
                }
            } else {
                loadingView?.let {
                    if (parent != null) {
                        var showLoadV: ViewGroup = parent as ViewGroup
                        showLoadV.removeView(loadingView)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from adding or removing the overlay, for example adding it while it
            // still has a parent, is logged here instead of reaching the WebView callback.
            LogUtil.e(TAG, e.message, e)
        }
    }

    fun toLoadUrl(url: String, cookie: String) {
        val cookieManager = CookieManager.getInstance()
        // The cookie is stored for this url and flushed to persistent storage before loading, so
        // the first request can send it.
        cookieManager?.setCookie(url, cookie)
        cookieManager?.flush()
        loadUrl(url)
    }

    // 能回退则回退并返回false，不能回退返回true（由调用方关闭界面）
    fun toGoBack(): Boolean {
        if (canGoBack()) {
            goBack()
            return false
        }
        return true
    }


    @Suppress("DEPRECATION")
    private fun initWebViewSettings(webView: WebView) {
        // These settings are applied once, from init, to this instance.
        val settings = webView.settings
        // js交互
        settings.javaScriptEnabled = true
        // 设置自适应屏幕，两者合用
        settings.useWideViewPort = false //将图片调整到适合WebView的大小
        settings.loadWithOverviewMode = false // 缩放至屏幕的大小
        // 缩放操作
        settings.setSupportZoom(false) //支持缩放，默认为true。是下面那个的前提。
        settings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.displayZoomControls = false //隐藏原生的缩放控件
        //访问文件
        settings.allowFileAccess = true // 允许 访问文件
        settings.allowContentAccess = true
        // 设置自动加载图片，默认为 true 交给系统管理
        settings.loadsImagesAutomatically = true
        //关闭安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
        }

        //js 数据库存储
        settings.domStorageEnabled = true//开启本地DOM存储
        settings.databaseEnabled = true  //开启数据库缓存
        // Web databases are kept in the databaseCache folder under the lazily built cache
        // directory.
        settings.setDatabasePath(databaseCachePath)
        //LOAD_DEFAULT：    根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE：   不使用缓存，只从网络获取数据。
        //LOAD_CACHE_ONLY： 不适用网络，只读取本地缓存数据。
        //LOAD_CACHE_ELSE_NETWORK ：只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        //允许js自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true

        // Compatibility mode lets a secure page load some insecure subresources;
        // onReceivedSslError sets the same mode again.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }


    @Suppress("DEPRECATION")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.i(TAG, "onAttachedToWindow : $context")
        // A permanent view registers no observer, so its owner must drive resume, pause and
        // destroy.
        if (!isPerManent) {
            // An explicit hostLifecycleOwner takes precedence, so it must be set before the view
            // is attached to have any effect.
            var activity = hostLifecycleOwner ?: findLifecycleOwner(context)
            if (activity != null) {
                addHostLifecycleObserver(activity)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun findLifecycleOwner(context: Context): LifecycleOwner? {
        // Only the context itself, or the direct base of a MutableContextWrapper, is checked; any
        // other wrapper gives null and no lifecycle binding.
        if (context is LifecycleOwner) {
            return context
        }
        if (context is MutableContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is LifecycleOwner) {
                return baseContext
            }
        }
        return null
    }

    private fun addHostLifecycleObserver(activity: LifecycleOwner) {
        LogUtil.i(TAG, "addLifecycleObserver")
        // Each host event is passed straight to the WebView's own pause, resume or teardown
        // handling.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                onHostResume()
            }

            override fun onPause(owner: LifecycleOwner) {
                onHostPause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                onHostDestroy()
            }
        })
    }

    private fun onHostResume() {
        LogUtil.i(TAG, "onHostResume")
        onResume()
    }

    private fun onHostPause() {
        LogUtil.i(TAG, "onHostPause")
        onPause()
    }

    private fun onHostDestroy() {
        LogUtil.i(TAG, "onHostDestroy")
        release()
    }

    private fun release() {
        // Clearing the listener and chrome client first stops callbacks to the host while the view
        // is being torn down.
        hostLifecycleOwner = null
        webViewListener = null
        webChromeClient = null
        // The view is taken out of its parent, when that parent is a ViewGroup, before destroy(),
        // and it cannot be loaded again after this.
        parent.let {
            if (it is ViewGroup) {
                it
            } else {
                null
            }
        }?.removeView(this)
        destroy()
    }

}
