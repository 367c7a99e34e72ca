/*
 * DWebView's bridge implements it, and its complete sends the value to the page as JSON.
 */
package com.dalmefen.cloudpc.view.dsbridge

/**
 * The answer of a bridge method that answers later: DWebView hands one to the method, and complete(value)
 * passes the value to the page's callback.
 */
interface CompletionHandler<T> {
    fun complete(value: T)
}
