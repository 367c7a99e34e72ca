/*
 * Hands the body text over unparsed, turning a missing body into an empty string.
 */
package com.dalmefen.cloudpc.http

/**
 * 返回内容按字符串交给回调
 */
abstract class StringCallback : StatisticCallBack<String>() {
    override fun convertResponse(response: okhttp3.Response): String {
        return response.body()?.string() ?: ""
    }
}
