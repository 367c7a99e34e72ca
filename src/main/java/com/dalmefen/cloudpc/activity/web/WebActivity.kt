/*
 * Hosts a cached RobustWebView for a web page and exposes native abilities to that page through
 * @JavascriptInterface methods and CompletionHandler callbacks. Pages open either from an
 * "action"/"weburl" extra or from a data Uri carrying a "url" query parameter, and the first page
 * that loads without error becomes startUrl, the point where back navigation stops and the screen
 * closes. Asynchronous bridge calls park their handler in jsHandler, tagged by completHandlerType,
 * and complete it later from onResume, from an EventManager event or from a payment listener
 * callback. File inputs are served by a gallery picker or the camera through onActivityResult.
 */
package com.dalmefen.cloudpc.activity.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.ZoneTestResult
import com.dalmefen.cloudpc.pay.paypal.GooglePayUtil
import com.dalmefen.cloudpc.pay.paypal.OnGooglepalListener
import com.dalmefen.cloudpc.pay.paypal.OnPaypalListener
import com.dalmefen.cloudpc.pay.paypal.PayPalUtil
import com.dalmefen.cloudpc.utils.AndroidBug5497Workaround
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.DownLoadSaveImg
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.checkPermissionAndSet
import com.dalmefen.cloudpc.utils.checkStoragePermissionSet
import com.dalmefen.cloudpc.utils.compressBitmapAndSave
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.startActivity
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ShowBigImageView
import com.dalmefen.cloudpc.view.StatusBarHeightView
import com.dalmefen.cloudpc.view.dsbridge.CompletionHandler
import com.dalmefen.cloudpc.web.RobustWebView
import com.dalmefen.cloudpc.web.WebViewCacheHolder
import com.dalmefen.cloudpc.web.WebViewListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_web.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.px2dip
import org.json.JSONObject

/**
 * Acts as the web view listener, the JavaScript bridge object and the listener for both payment
 * helpers, so all their callbacks land in this one instance and share its pending-handler fields.
 */
class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener,
    OnPaypalListener, OnGooglepalListener {

    /**
     * Taken from WebViewCacheHolder in initWebView; it stays null if acquiring it throws, and
     * every later use is null-safe.
     */
    protected var webview: RobustWebView? = null
    /**
     * Single-Uri file callback from openFileChooser; set before pickFile and answered once in
     * onActivityResult or handlerUploadMessage.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-Uri file callback from onShowFileChooser; handlerUploadMessage only answers it with a
     * non-null Uri.
     */
    internal var mUploadMessageArray: ValueCallback<Array<Uri>>? = null
    private val REQUEST_TAKE_PHOTO_CODE = 101
    private val REQUEST_FILE_PHOTO_CODE = 102
    protected override var showTopBar: Boolean = false

    protected override var presenter: WebContract.WebPresenter = WebPresenterImpl()
    /**
     * Set by every back key press and cleared after shouldOverrideUrlLoading handles one
     * navigation that follows it, so only one navigation per press is treated as part of going
     * back.
     */
    private var isGoBack: Boolean = true
    /**
     * Empty until onPageFinished records the first successful page; back handling compares the
     * current URL against it and closes the screen rather than going back past it.
     */
    private var startUrl = ""
    /**
     * Tag for the bridge call waiting in jsHandler ("openUrl", "login", "appStore", "webjump",
     * "share" or "pay"); handlerComplete and onEvent only complete jsHandler when the tag matches
     * their case, and reset it to empty afterwards.
     */
    private var completHandlerType = ""
    private var jsHandler: CompletionHandler<String>? = null
    private var paypalHandler: CompletionHandler<String>? = null
    //获取开始使用时间
    private var startAppTime: Long = -1
    /**
     * Completed only by the Google Play listener callbacks, separately from jsHandler.
     */
    private var googlePayHandler: CompletionHandler<String>? = null
    //每日评星任务标识
    private var dailytaskid: String = ""
    /**
     * Non-null while a zone ping request is in flight; showZonePingResult completes and clears it.
     */
    private var pingHandler: CompletionHandler<String>? = null

    /**
     * Both helpers are lazy, so no payment client is built until a payment is started.
     */
    private val payPalUtil: PayPalUtil by lazy {
        PayPalUtil(this)
    }
    private val googlePayUtil: GooglePayUtil by lazy {
        GooglePayUtil(this, this)
    }
    /**
     * isError and isSuccess are reset on every onPageStarted; onReceivedError sets isError, and
     * onPageFinished only counts the page as loaded when no error came in between.
     */
    private var isError = false
    private var isSuccess = false
    /**
     * Reset to false on every page start; while true, onKeyDown swallows the back key.
     */
    private var isForbidBack = false
    fun canShowTopBar(): Boolean {
        return true
    }

    /**
     * Layout must be set before initWebView, which looks up the container view, and before
     * handlerIntent, which loads the first URL into the web view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setStatusBar(true, true)
        AndroidBug5497Workaround.assistActivity(this)
        initWebView()
        handlerIntent(intent)
        // The top-bar back button steps back through web history unless the current page is
        // startUrl, and otherwise closes the screen; unlike onKeyDown it skips the big-image and
        // error checks.
        web_back.onClick {
            LogUtil.i(TAG, "cururl:${webview?.url} startUrl:$startUrl")
            if (webview?.canGoBack() == true) {
                if (webview?.url != startUrl) {
                    webview?.goBack()
                    return@onClick
                }
            }
            finish()
        }
        // Reads the two text fields and hands their contents straight to PayPalUtil.startPay.
        realnamever.onClick {
            val account  = findViewById<EditText>(R.id.orderet)
                .text.toString()
            val paypalNum  = findViewById<EditText>(R.id.orderet1)
                .text.toString()
            payPalUtil.startPay(account, paypalNum)
        }

    }


    /**
     * A reused instance gets the new intent here and loads its URL into the same web view.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handlerIntent(intent)

    }

    /**
     * Returning from another app or screen is the only signal for bridge calls that launched
     * something outside the page, so pending handlers are completed here.
     */
    override fun onResume() {
        super.onResume()
        handlerComplete()
    }

    /**
     * Completes the parked jsHandler for tags whose result is just "the user came back"; "share",
     * "pay" and a waiting "login" are otherwise left to onEvent.
     */
    private fun handlerComplete() {
        when (completHandlerType) {
            "openUrl" -> {
                LogUtil.i(TAG, "openUrl complete true")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }
            "login" -> {
                LogUtil.i(TAG, "logincallback2")
                jsHandler?.complete(LoginManager.token)
                jsHandler = null
                completHandlerType = ""
            }
            "appStore" -> {
                // Elapsed time since androidAppStore opened the store page, in milliseconds; for
                // example a return after 12000 ms passes the 10 * 1000 check, and with a non-blank
                // dailytaskid the presenter reports the task instead of completing the handler
                // here.
                if (startAppTime != -1L) {
                    val endTime = System.currentTimeMillis()
                    val time = endTime - startAppTime
                    if (time > 10 * 1000) {
                        if (!dailytaskid.isBlank()) {
                            presenter.taskOver(dailytaskid)
                        } else {
                            completHandlerType = ""
                            jsHandler?.complete("true")
                        }
                        LogUtil.i(TAG, "appStore:$time true")
                    } else {
                        jsHandler?.complete("true")
                        LogUtil.i(TAG, "appStore:$time true")
                    }

                }
            }
            "webjump" -> {
                LogUtil.i(TAG, "webjump")
                jsHandler?.complete("true")
                jsHandler = null
                completHandlerType = ""
            }

        }
    }

    /**
     * Receives application events from EventManager and completes the pending bridge call whose
     * tag matches; a logout always closes this screen.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGOUT -> {
                finish()
            }

            EventType.EVENT_LOGINSUCCESS -> {

                //隐藏软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(webview?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // The page is given the new token through its "saveToken" handler on every login,
                // whether or not a bridge call is waiting.
                webview?.callHandler("saveToken", arrayOf(LoginManager.token))
                if (completHandlerType=="login"){
                    LogUtil.i(TAG, "logincallback")
                    jsHandler?.complete(LoginManager.token)
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            EventType.EVENT_SHARESUCCESS -> {
                if (completHandlerType == "share") {
                    LogUtil.i(TAG, "share true")
                    jsHandler?.complete("true")
                    jsHandler = null
                    completHandlerType = ""
                }

            }
            EventType.EVENT_SHARECANCEL -> {
                if (completHandlerType == "share") {
                    LogUtil.i(TAG, "share false")
                    jsHandler?.complete("false")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            EventType.EVENT_PAYSUCCESS -> {
                LogUtil.d(TAG, "pay" + "EVENT_PAYSUCCESS")
                if (completHandlerType == "pay") {
                    LogUtil.d(TAG, "pay" + " true")
                    // Payment results go back to the page as "1" for success and "0" for cancel,
                    // unlike the "true"/"false" used by the payment listener callbacks.
                    jsHandler?.complete("1")
                    jsHandler = null
                    completHandlerType = ""
                }
            }

            EventType.EVENT_PAYCANCEL -> {

                if (completHandlerType == "pay") {
                    LogUtil.d(TAG, "pay" + " false")
                    jsHandler?.complete("0")
                    jsHandler = null
                    completHandlerType = ""
                }

            }

        }
    }


    /**
     * Attaches the cached web view to this screen; any exception is logged and leaves webview
     * null.
     */
    private fun initWebView() {
        try {
            webview = WebViewCacheHolder.acquireWebViewInternal(this)
            webview?.let {
                // Registers this activity as the bridge object, which is what makes the
                // @JavascriptInterface methods below callable from the page.
                it.addJavascriptObject(this, null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.webViewListener = this
                }

                // A view can have only one parent, and adding a view that already has one throws,
                // so a cached web view still held by a previous container is detached first.
                if (it.parent != null && it.parent is ViewGroup) {
                    (it.parent as ViewGroup).removeAllViews()
                }
                findViewById<FrameLayout>(R.id.webviewcontainer)
                    .addView(it)
                findViewById<FrameLayout>(
                    R.id.webviewcontainer
                ).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }


    /**
     * Adapts the chrome to hints in each new URL: "screen=land" forces landscape, "navigation=0"
     * hides the top bar, and "color=" sets its background.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        LogUtil.i(TAG, "url:$url")
        isError = false
        isSuccess = false
        if (url != null) {
            if (url.contains("screen=land")) {
                landScreen()
            }
            if (url.contains("navigation=0")) {
                findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
            } else if (canShowTopBar()) {
                findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.VISIBLE
            }
            // Takes exactly seven characters after "color=", so "color=#1A2B3C" yields "#1A2B3C";
            // a shorter tail makes substring throw and an unparsable value makes parseColor throw,
            // and both are only logged.
            if (url.contains("color=")) {
                try {
                    val color = url.substring(
                        url.indexOf("color=") + "color=".length,
                        url.indexOf("color=") + "color=".length + 7
                    )
                    findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                        Color.parseColor(color)
                    )
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        }

        isForbidBack = false
    }

    override fun onReceivedTitle(view: RobustWebView, title: String) {
        super.onReceivedTitle(view, title)
        findViewById<TextView>(R.id.web_title).text = title
    }

    /**
     * A page that finishes after an error keeps isSuccess false, so it is neither shown nor
     * recorded as startUrl.
     */
    @SuppressLint("NewApi")
    override fun onPageFinished(view: RobustWebView, url: String) {
        LogUtil.i(TAG, "onPageFinished $url")
        if (!isError) {
            isSuccess = true
        }
        if (isSuccess) {
            webview?.visibility = View.VISIBLE
            // Loading "about:blank" is treated as a request to close the screen.
            if (url=="about:blank"){
                finish()
            }else {
                // Only the first successful page is kept, so later navigations never move the
                // point where back handling stops.
                if (startUrl.isBlank()) {
                    startUrl = url
                }
            }
            LogUtil.i(TAG, "startUrl:$startUrl")
        }

    }

    /**
     * 接收服务器返回错误信息
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        LogUtil.i(TAG, "onReceivedError:${error?.description}")
        isError = true
        isSuccess = false
    }



    /**
     * HTTP error statuses are only logged and never set isError, so they do not block
     * onPageFinished from marking the page loaded.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        LogUtil.d(TAG, "onReceivedHttpError:${request?.url}  result:${errorResponse?.statusCode}")
        if (request != null) {
            if (!request.isForMainFrame) {
                val urlPath = request.url.path
                if (urlPath != null && urlPath.endsWith("/favicon.ico")) {
                    //favicon.ico 请求错误
                    Log.e(TAG, "favicon.ico 请求错误")

                }
            }

        }
    }

    /**
     * Older single-file chooser entry point; it always goes to the gallery picker.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, p2: String?) {
        LogUtil.i(TAG, "p2:$p2")
        mUploadMessage = uploadMsg
        pickFile()
    }

    /**
     * Returns true to tell the web view the request is taken, so filePathCallback must later be
     * answered, which onActivityResult does on both success and cancel.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean? {
        mUploadMessageArray = filePathCallback
        if (fileChooserParams != null) {
            // A file input that asks for capture goes straight to the camera; all other inputs
            // open the image picker.
            if (fileChooserParams.isCaptureEnabled) {
                startCamera()
            } else {
                pickFile()
            }
        } else {
            pickFile()
        }

        return true
    }


    /**
     * Handles each navigation the page starts: one that arrives soon after a back press is turned
     * into going back, non-web schemes are handed to the system, and web URLs load in place.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading $url")
        // resumeTime is stamped in onKeyDown, so a navigation to a URL other than startUrl within
        // 600 ms of a back press is taken to be caused by it; for a press at 1000 ms and a
        // navigation at 1300 ms, 300 < 600 and the screen goes back instead of following it.
        if (startUrl != "" && startUrl != url && isGoBack
            && (System.currentTimeMillis() - resumeTime < 600)
        ) {
            isGoBack = false
            if (webview?.canGoBack() == true) {
                if (webview?.url != startUrl) {
                    webview?.goBack()
                    return
                }
            }
            finish()
            return
        } else {
            // Any URL not beginning with "http", such as a market or tel link, is opened with
            // ACTION_VIEW; when no app can handle it the exception is logged and nothing loads.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    // 以下固定写法
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }

                return
            }
            LogUtil.i(TAG, url)
            webview?.loadUrl(url)
        }
    }

    /**
     * Time of the last back press that reached the navigation stage of onKeyDown, read by
     * shouldOverrideUrlLoading's 600 ms window.
     */
    private var resumeTime = 0L
    /**
     * Back key order: an error page leaves the key to the default handler, an open big-image view
     * is closed, isForbidBack swallows the key, web history is stepped back unless at startUrl,
     * and otherwise backAction closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isError) {
                return super.onKeyDown(keyCode, event)
            }
            isGoBack = true
            if (findViewById<ShowBigImageView>(R.id.showbigimageview).visibility == View.VISIBLE) {
                findViewById<ShowBigImageView>(R.id.showbigimageview).visibility = View.GONE
                return true
            }
            resumeTime = System.currentTimeMillis()
            if (isForbidBack) {
                return true
            }
            LogUtil.i(TAG, "cururl:${webview?.url} startUrl:$startUrl")
            if (webview?.canGoBack() == true) {
                if (webview?.url != startUrl) {
                    webview?.goBack()
                    return true
                }
            }
            if (backAction()){
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Routes picker and camera results to the pending file callback; on cancel or missing data
     * both callbacks receive null and are cleared so the page's file input is released.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_FILE_PHOTO_CODE) {
            if (intent == null || resultCode != Activity.RESULT_OK) {
                mUploadMessageArray?.onReceiveValue(null)
                mUploadMessage?.onReceiveValue(null)
                mUploadMessageArray = null
                mUploadMessage = null
            } else {
                LogUtil.i(TAG, "data:${intent.data}")
                handlerUploadMessage(intent.data)
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the Uri given in EXTRA_OUTPUT and may return no data, so
                // the stored mUri is used instead of intent.data.
                LogUtil.i(TAG, "uri:$mUri  intent:${intent?.data}")
                /**
                 * 获取保存路径
                 */

                handlerImage(mUri)

            } else {
                mUploadMessageArray?.onReceiveValue(null)
                mUploadMessage?.onReceiveValue(null)
                mUploadMessageArray = null
                mUploadMessage = null
            }
        }
    }



    /**
     * Compresses the captured photo into a new timestamped file in the external cache on an IO
     * thread, then hands the result to the file callback on the main thread.
     */
    private fun handlerImage(uri: Uri?) {
        if (uri != null) {
            val cacheDir = externalCacheDir
            val file = File(cacheDir?.absolutePath, "dalmefen${System.currentTimeMillis()}.jpg")

            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }

            }
            if (file.exists()) {
                Flowable.just(uri).map { imageUri ->
                    imageUri.compressBitmapAndSave(this, file.absolutePath)
                }.onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        LogUtil.i(TAG, "保存照片失败 ${it.message}")
                    }
                    .subscribe({
                        // An empty string from compressBitmapAndSave counts as failure, and the
                        // file callback is then left waiting.
                        if (it.toString().isNotBlank()){
                            LogUtil.i(TAG, "保存照片成功")
                            handlerUploadMessage(it)
                        }else{
                            LogUtil.i(TAG, "保存照片失败 ")
                        }

                    }, {
                        LogUtil.e(TAG, it.message, it)
                    })


            } else {
                LogUtil.i(TAG, "${file.absolutePath} 文件不存在")
            }

        }
    }

    /**
     * Only one callback is answered: the single-Uri one when no array callback is pending, or the
     * array one when the single one is absent and uri is non-null.
     */
    private fun handlerUploadMessage(uri: Uri?) {
        if (mUploadMessage == null && mUploadMessageArray == null) {
            return
        }
        if (mUploadMessage != null && mUploadMessageArray == null) {
            mUploadMessage?.onReceiveValue(uri)
            mUploadMessage = null
        }
        if (mUploadMessage == null && mUploadMessageArray != null && uri != null) {
            mUploadMessageArray?.onReceiveValue(arrayOf(uri))
            mUploadMessageArray = null
        }
    }

    /**
     * Runs only after checkStoragePermissionSet grants access, and limits the picker to images.
     */
    private fun pickFile() {
        checkStoragePermissionSet {
            val chooserIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooserIntent.type = "image/*"
            startActivityForResult(
                Intent.createChooser(chooserIntent, "Image Chooser"),
                REQUEST_FILE_PHOTO_CODE
            )
        }
    }

    /**
     * Output location for the camera shot, set by takePhoto before the camera starts and read in
     * onActivityResult.
     */
    var mUri: Uri? = null
    /**
     * Camera and storage permissions are requested together, with the message explaining why,
     * before takePhoto runs.
     */
    fun startCamera() {
        val permission = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        val meg = getString(R.string.permission_cameraandstorage)
        checkPermissionAndSet(permission, meg) { takePhoto() }
    }

    /**
     * The file is named by the current time in milliseconds inside the external cache, and its
     * parent directory is created if missing.
     */
    private fun takePhoto() {
        val file = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }

        mUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.FileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        // The camera app needs read and write grants on the content Uri to store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_CODE)
    }

    private fun landScreen() {
        LogUtil.i(TAG, "landScreen")
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }


    /**
     * Switches the window to immersive full screen for landscape pages: it draws into the display
     * cutout on P and later, hides the status and navigation bars, keeps the screen on and asks
     * for seamless rotation.
     */
    private fun configWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = this.window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.window.attributes = attributes
        }
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // 保持app一直亮屏不会灭屏
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 底部虚拟按键导航栏设置全屏不会再出现
        this.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        val attributes = window.attributes
        //系统提供更平滑的过渡屏幕旋转效果
        attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
        window.attributes = attributes
        LogUtil.i(TAG, "刷新率：${windowManager.defaultDisplay.refreshRate}")


    }

    /**
     * Only a change to landscape, such as one caused by landScreen, reconfigures the window.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //如果是横向
            configWindow()
        }
    }

    fun loadUrl(url: String) {
        LogUtil.d(TAG, "loadUrl" + url);
        webview?.loadUrl(url)
    }

    /**
     * Chooses the first URL to load; with no usable URL the screen closes through backAction.
     */
    private fun handlerIntent(intent: Intent?) {
        if (intent != null) {


            if (intent.hasExtra("action")) {
                val action = intent.getStringExtra("action")
                if (action == "url") {
                    // Explicit form: extra "action" equal to "url" with the address in "weburl"; a
                    // missing "weburl" loads an empty string.
                    val weburl = intent.getStringExtra("weburl") ?: ""
                    if (weburl.contains("navigation=0")) {
                        findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
                    }
                    loadUrl(weburl)
                    if (weburl.contains("color=")) {
                        try {
                            val color = weburl.substring(
                                weburl.indexOf("color=") + "color=".length,
                                weburl.indexOf("color=") + "color=".length + 7
                            )
                            findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                                Color.parseColor(color)
                            )
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }
                }
            } else {
                val data = intent.data
                var qs = data?.queryParameterNames
                if (qs != null && qs.contains("url")) {

                    val urlstr = if (qs.size == 1) intent.data!!.getQueryParameter("url") else qs.joinToString("&") {

                        if (it == "url")
                            intent.data?.getQueryParameter(it) ?: ""
                        else {
                            val i = intent.data?.getQueryParameter(it)
                            "${it}=${i}"
                        }

                    }
                   urlstr?.let {
                       if (urlstr.contains("navigation=0")) {
                           findViewById<StatusBarHeightView>(R.id.web_topbar).visibility = View.GONE
                       }
                       loadUrl(urlstr)
                       if (urlstr.contains("color=")) {
                           try {
                               val color = urlstr.substring(
                                   urlstr.indexOf("color=") + "color=".length,
                                   urlstr.indexOf("color=") + "color=".length + 7
                               )
                               findViewById<StatusBarHeightView>(R.id.web_topbar).setBackgroundColor(
                                   Color.parseColor(color)
                               )
                           } catch (e: Exception) {
                               LogUtil.e(TAG, e.message, e)
                           }
                       }
                   }
                    // A "url" parameter without a value yields null, which is handled like a
                    // missing URL.
                    if (urlstr == null) {
                        if (!backAction()) {
                            finish()
                        }
                    }
                }else{
                    if (!backAction()) {
                        finish()
                    }
                }
            }


        }else{
            if (!backAction()) {
                finish()
            }
        }

    }

    /**
     * Always finishes and returns true; when the running-task query returns an entry, MainActivity
     * is started first so leaving the page still leads to the main screen.
     */
    fun backAction(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am.getRunningTasks(1).size == 1) {
            startActivity(intentFor<MainActivity>())
        }
        finish()
        return true
    }

    @JavascriptInterface
    fun androidLogincallback(msg: Any, handler: CompletionHandler<String>) {
            LogUtil.i(TAG, "logincallback")
        runOnUiThread {
            // When checkToken() passes, the page gets the current token at once; otherwise the
            // handler waits as "login" until EVENT_LOGINSUCCESS or a later onResume.
            if (checkToken()) {
                LogUtil.i(TAG, "logincallback complete")
                handler.complete(LoginManager.token)
            } else {
                LogUtil.i(TAG, "跳转登录")
                completHandlerType = "login"
                jsHandler = handler
            }
        }

    }


    @JavascriptInterface
    fun androidGetToken(msg: Any): String {
        LogUtil.i(TAG, "androidGetToken")
        return LoginManager.token
    }

    @JavascriptInterface
    fun openUrlByBrowser(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrlByBrowser $url")
        try {
            completHandlerType = "openUrl"
            jsHandler = handler
            val uri = Uri.parse(url as String)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("true")
        }
    }

    @JavascriptInterface
    fun openUrlCallback(url: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "openUrlCallback $url")
        completHandlerType = "openUrl"
        jsHandler = handler
        try {
            startWebActivity(url.toString(),this)
        } catch (e: Exception) {
            completHandlerType = ""
            jsHandler?.complete("true")
        }

    }


    @JavascriptInterface
    fun openUrl(url: Any) {
        LogUtil.i(TAG, "openUrl $url")
        try {
            startWebActivity(url.toString(),this)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }

    }

    @JavascriptInterface
    fun androidStartUsing(msg: Any) {
        LogUtil.d(TAG, "androidStartUsing")

        EventManager.sendEvent(Event(EventType.EVENT_STARTTO, "1"))
        finish()

    }

    /**
     * 开始云磁盘
     */
    @JavascriptInterface
    fun androidStartUsingDisk(msg: Any) {
        LogUtil.d(TAG, "androidStartUsingDisk")

        EventManager.sendEvent(Event(EventType.EVENT_STARTTO, "3"))
        finish()

    }

    @JavascriptInterface
    fun androidBack(msg: Any) {
        LogUtil.i(TAG, "androidBack $msg")
        runOnUiThread {
            try {
                if ((msg as String) == "false") {
                    if (webview?.canGoBack() == true) {
                        webview?.goBack()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                finish()
            }
        }

    }


    /**
     * 获取statusbar的高度
     */
    @JavascriptInterface
    fun androidGetNavigationHeight(msg: Any): Int {
        // Converted from pixels to dp for the page, so 72 px on a density-3.0 screen returns 24;
        // below KitKat it returns 0.
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ScreenUtil.getStatusBarHeight(this)
        }
        LogUtil.d(TAG, "getStatusBarHeight:$statusBarHeight")
        return px2dip(statusBarHeight).toInt()

    }

    @JavascriptInterface
    fun androidAppWebJump(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "androidAppWebJump:$msg")
        runOnUiThread {
            val myMap = JSON.parseObject(msg.toString())
            val pkname =
                myMap.getString("jumpclientiosbuttonurl")//获取跳转的包名
            val wayJump =
                myMap.getString("jumpclientiosbuttonway")//获取跳转的方式 1 跳转应用 2 跳转网页
            val jumpurl = myMap.getString("jumpurl")//获取跳转的链接
            if (wayJump == "1") {
                if (!pkname.isNullOrBlank()) {
                    pkname.startActivity(this)
                    completHandlerType = "webjump"
                    jsHandler = handler
                }

            } else if (wayJump == "2") {
                startWebActivity(jumpurl,this)
                completHandlerType = "webjump"
                jsHandler = handler
            }
        }

    }

    /**
     * 当前登录用户的企业id
     */
    @JavascriptInterface
    fun androidGetUserCompanyId(msg: Any): String {
        LogUtil.i(TAG, "androidGetUserCompanyId:$msg")
        return LoginManager.companyId
    }

    @JavascriptInterface
    fun androidAreaSpeed(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "getPingResult")
        if (pingHandler == null) {
            pingHandler = handler
            presenter.loadZoneList()
        }
    }

    /**
     * Sends the ping results back as a JSON array string, or an empty string when the list is
     * null.
     */
    override fun showZonePingResult(resultList: List<ZoneTestResult>?) {
        val result =
            if (resultList != null) JSON.toJSONString(resultList) ?: "" else ""
        LogUtil.i(TAG, "showZonePingResult $result")
        pingHandler?.complete(result)
        pingHandler = null
    }



    /**
     * 每日评星任务s
     */
    @JavascriptInterface
    fun androidAppStore(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.d("androidAppStore", "androidAppStore" + msg)
        val myMap = JSON.parseObject(msg.toString())
        dailytaskid = myMap.getString("dailytaskid") ?: ""

        runOnUiThread {
            try {
                // A logged-out user gets "false" and the login dialog; otherwise the store page
                // opens, the start time is stored, and the result waits for onResume.
                if (LoginManager.token == "") {
                    handler.complete("false")
                    showLoginDialog()
                } else {
                    val uri = Uri.parse("market://details?id=" + packageName)
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(goToMarket)
                    startAppTime = System.currentTimeMillis()
                    completHandlerType = "appStore"
                    jsHandler = handler
                }


            } catch (e: Exception) {
                handler.complete("false")
                e.printStackTrace()
            }
        }
    }

    //获取充值产品列表
    @JavascriptInterface
    fun androidPayList(msg: Any): String {
        val payList = PubParam.rechargeConf
        val netData =
            if (payList != null) JSON.toJSONString(payList) ?: "" else ""
        LogUtil.d(TAG, "androidPayList:" + netData)
        return netData
    }

    //调用第三方支付，todo
    @JavascriptInterface
    fun androidThirdPayMent(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "androidNewThirdPayMent:$msg")


    }


    /**
     * Empty; calling it from the page has no effect.
     */
    @JavascriptInterface
    fun androidReadAllNotice() {
    }

    /**
     * 获取app渠道信息
     */
    @JavascriptInterface
    fun androidDeviceInfo(msg: Any): String {
        LogUtil.i(TAG, "androidDeviceInfo")
        val json = JSONObject()
        json.put("model", Build.MODEL)
        json.put("brand", Build.BRAND)
        json.put("flavor", "google")
        json.put("version", LoginManager.appverionName)
        json.put("deviceId", AppUtil.getDeviceIdForGeneral(this))
        json.put("language", LoginManager.appLanguage)
        val complateMsg = json.toString()
        LogUtil.i(TAG, "getDeviceInfo complete:$complateMsg")
        return complateMsg
    }

    @JavascriptInterface
    fun startPayPal(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "startPayPal$msg")
        val data = JSON.parseObject(msg.toString())
        val id = data.getString("orderNumber")
        val amount = data.getString("paypalNum")

        jsHandler = handler
        completHandlerType = "pay"
        try {
            // startPay receives the amount first and the order number second.
            payPalUtil.startPay(amount, id)

            paypalHandler = handler
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    @JavascriptInterface
    fun startGooglePay(msg: Any, handler: CompletionHandler<String>) {
        LogUtil.i(TAG, "startGooglePay$msg")
        val data = JSON.parseObject(msg.toString())
        val id = data.getString("cpOrder")
        val amount = data.getString("productId")
        val paytype = data.getString("paytype")

        jsHandler = handler
        completHandlerType = "pay"
        try {
            googlePayUtil.startGooglePay(id, amount, paytype)
            googlePayHandler = handler
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            handler.complete("false")
            jsHandler = null
            completHandlerType = ""
        }
    }

    /**
     * PayPal results are sent through paypalHandler, which is not cleared, so each later callback
     * reaches the same handler again.
     */
    override fun onPayFailed() {
        LogUtil.i(TAG, "onPayFailed")
        paypalHandler?.complete("false")
    }

    override fun onPayTimeOut() {
        LogUtil.i(TAG, "onPayTimeOut")
        paypalHandler?.complete("false")
    }

    override fun onPaySuccess() {
        LogUtil.i(TAG, "onPaySuccess")
        paypalHandler?.complete("true")
    }

    /**
     * Payment helpers may call back off the main thread, so the dialogs are shown and hidden
     * through runOnUiThread.
     */
    override fun onShowProgressDialog() {
        runOnUiThread { showProgressDialog() }

    }

    override fun onHideProgressDialog() {
        runOnUiThread { hideProgressDialog() }
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    fun saveImage(msg: Any) {
        LogUtil.i(TAG, "saveImage url:$msg")
        checkStoragePermissionSet {
            showToast("正在保存图片..")
            val imgSave = DownLoadSaveImg()
            imgSave.donwloadImg(this, (msg as String).replace("\"", ""))
        }
    }

    @JavascriptInterface
    fun showBigImage(msg: Any) {
        LogUtil.i(TAG, "showBigImage $msg")
        runOnUiThread {
            try {
                val bitimageEntity = JSON.parseObject(msg.toString(), BitImageEntity::class.java)
                if (bitimageEntity != null && bitimageEntity.imgurls.isNotEmpty()) {
                    findViewById<ShowBigImageView>(R.id.showbigimageview).showBitImages(bitimageEntity.imgurls, bitimageEntity.index ?: 0)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }


    override fun onGoogleShowProgressDialog() {

    }

    override fun onGoogleHideProgressDialog() {

    }


    /**
     * Maps each known BillingResponseCode to a toast, and ITEM_UNAVAILABLE reuses the
     * billing-unavailable text; codes not listed show nothing, and the page always receives
     * "false".
     */
    override fun onGooglePayFailed(code: Int) {

        LogUtil.i(TAG, "onPayFailed")
        when (code) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                showToast(getString(R.string.billing_unavailable))
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                showToast(getString(R.string.developer_error))
            }
            BillingClient.BillingResponseCode.ERROR -> {
                showToast(getString(R.string.pay_fail))
                LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.ERROR")
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                showToast(getString(R.string.feature_not_supported))
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                showToast(getString(R.string.item_not_owned))
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                showToast(getString(R.string.billing_unavailable))
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                showToast(getString(R.string.service_disconnected))
            }
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                showToast(getString(R.string.service_timeout))
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                showToast(getString(R.string.service_unavailable))
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                showToast(getString(R.string.cancel))
            }
        }

        googlePayHandler?.complete("false")
    }

    /**
     * Google Play timeouts and successes reach googlePayHandler only, not the "pay" jsHandler.
     */
    override fun onGooglePayTimeOut() {
        LogUtil.i(TAG, "onPayTimeOut")
        googlePayHandler?.complete("false")
    }

    override fun onGooglePaySuccess() {
        LogUtil.i(TAG, "onPaySuccess")
        googlePayHandler?.complete("true")
    }






}
