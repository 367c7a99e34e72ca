/*
 * Every page call enters through the single Bridge registered as _dsbridge, which finds the target
 * object by namespace and invokes the method by reflection. Script sent back to the page, whether
 * from callHandler or a completed handler, is posted to the main looper first.
 */
package com.dalmefen.cloudpc.view.dsbridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.alibaba.fastjson.JSON

/**
 * A WebView with a JavaScript bridge. The page calls window._dsbridge.call(method, argJson, callbackName) to run a
 * method of an object given to addJavascriptObject ("namespace.method" when it was given a namespace). Only methods
 * marked @JavascriptInterface are called. The argument is the page's value read from JSON: a string stays a
 * String, an object becomes a JSONObject, nothing becomes "". A method of one argument answers at once: call
 * returns its value as text. A method that also takes a CompletionHandler answers when it calls complete(value),
 * which runs the page's function callbackName(value). callHandler runs a function of the page.
 */
open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * A null namespace is stored under the empty string, and adding again under the same key
     * replaces the earlier object.
     */
    private val javascriptObjects = HashMap<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        addJavascriptInterface(Bridge(), "_dsbridge")
    }

    fun addJavascriptObject(any: Any, namespace: String?) {
        javascriptObjects[namespace ?: ""] = any
    }

    /** Runs window[method](args...) in the page, if the page has that function. */
    fun callHandler(method: String, args: Array<Any>) {
        // Each argument is JSON-encoded and the results are joined with commas, so
        // callHandler("onLogin", arrayOf("ok", 1)) runs window.onLogin && window.onLogin("ok",1).
        runJavascript("window.$method && window.$method(${args.joinToString(",") { JSON.toJSONString(it) }})")
    }

    private fun runJavascript(script: String) {
        // evaluateJavascript must run on the UI thread, while bridge calls arrive on a WebView
        // background thread, so script is always posted here.
        mainHandler.post { evaluateJavascript(script, null) }
    }

    inner class Bridge {
        @JavascriptInterface
        fun call(method: String, argJson: String?, callback: String?): String? {
            // "user.getName" looks up namespace "user" and method "getName". "echo" has no dot, so
            // it looks up the object stored under "" and the method "echo".
            val target = javascriptObjects[method.substringBeforeLast('.', "")] ?: return null
            val name = method.substringAfterLast('.')
            // When several overloads carry the name, the first one in the reflected list is used.
            val function = target.javaClass.methods.firstOrNull {
                it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java)
            } ?: return null
            val arg = if (argJson.isNullOrEmpty()) "" else JSON.parse(argJson) ?: ""
            val value = when (function.parameterTypes.size) {
                0 -> function.invoke(target)
                1 -> function.invoke(target, arg)
                else -> function.invoke(target, arg, object : CompletionHandler<Any?> {
                    override fun complete(value: Any?) {
                        runJavascript("window.$callback && window.$callback(${JSON.toJSONString(value)})")
                    }
                })
            }
            // A void method yields null, and so does a missing object or method.
            return value?.toString()
        }
    }
}
