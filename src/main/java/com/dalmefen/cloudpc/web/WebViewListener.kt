package com.dalmefen.cloudpc.web

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * All callbacks have empty defaults, so listeners override only what they need.
 */
interface WebViewListener {
    /**
     * Notify the host application that the title of the current page has changed.
     **/
    fun onReceivedTitle(webView: RobustWebView, title: String) {}

    /**
     * Notify the host application to update its progress bar.
     **/
    fun onProgressChanged(webView: RobustWebView, progress: Int) {}

    /**
     * Notify the host application that the current page has started to load.
     **/
    fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {}

    /**
     * Notify the host application that the current page has finished loading.
     ***/
    fun onPageFinished(webView: RobustWebView, url: String) {}

    /**
     * Returns nothing, so implementations cannot cancel navigation through this hook.
     */
    fun shouldOverrideUrlLoading(webView: WebView, url: String) {}

    /**
     * Tell the client to display a file chooser.
     * @param filePathCallback Used to communicate with the embedder. The callback can be passed more than once to multiple invocations of this method.
     * The previous callback should be invoked before any new callback is expected to avoid leaks, with a null argument indicating "no file chosen"
     ***/
    fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean? {
        // Default reports the chooser as handled without ever invoking filePathCallback.
        return true
    }

    /**
     * Tell the client to open a android system file chooser
     * @param uploadFile file data
     * @param acceptType value of the 'accept' parameter of the input tag associated with this file picker.
     * @param capture value of the 'capture' parameter of the input tag associated with this file picker.
     */
    fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

    }

    /**
     * Retry Webview when it load error
     */
    fun retryLoad(): Boolean {
        // False by default, meaning no retry is attempted.
        return false
    }

    /**
     * Empty by default; load errors are ignored unless overridden.
     */
    fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }

    fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

    }

    /**
     * Empty by default; the handler is neither proceeded nor cancelled here.
     */
    fun onReceivedSslError(webView: WebView, handler: SslErrorHandler?, error: SslError?) {

    }

    /**
     * listen url for download
     */
    fun download(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {

    }
}
