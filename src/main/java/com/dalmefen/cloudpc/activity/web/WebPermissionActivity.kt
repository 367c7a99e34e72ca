/*
 * Shows one web page in a WebView, taking its address from the "url" intent extra. onCreate reads
 * the extra, configures the WebView settings and then loads the page. onDestroy destroys the same
 * view after the base class cleanup. Zone ping results from the presenter are received but not
 * displayed.
 */
package com.dalmefen.cloudpc.activity.web

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.ZoneTestResult
import com.dalmefen.cloudpc.utils.LogUtil

class WebPermissionActivity :
    BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(),
    WebContract.WebAView {
    override var presenter: WebContract.WebPresenter = WebPresenterImpl()

    private var weburl: String = "";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpression)
        setStatusBar(true, true);
        // weburl stays empty when the extra is missing or null.
        if (intent.hasExtra("url")) {
            weburl = intent.getStringExtra("url") ?: "";
        }

        LogUtil.d(TAG, "weburl:" + weburl)

        // The settings are applied before loadUrl, so the first page load already uses them.
        findViewById<WebView>(R.id.wv_webview).settings.apply {
            javaScriptEnabled = true;
            useWideViewPort = false;
            loadWithOverviewMode = false;
            setSupportZoom(false);
            builtInZoomControls = false
            displayZoomControls = false;
            allowFileAccess = false
            allowContentAccess = true
            loadsImagesAutomatically = true
            safeBrowsingEnabled = false;
            domStorageEnabled = true;
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT;
            javaScriptCanOpenWindowsAutomatically = true;
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        findViewById<WebView>(R.id.wv_webview).loadUrl(weburl);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's resources when the activity is torn down.
        findViewById<WebView>(R.id.wv_webview).destroy();
    }

    override fun showZonePingResult(resultList: List<ZoneTestResult>?) {
    }
}
