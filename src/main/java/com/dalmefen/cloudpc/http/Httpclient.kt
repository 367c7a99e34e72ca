/*
 * Builds two shared OkHttp clients once, when the object is first used: `client` with 20-second
 * read, write and connect timeouts, and `longTimeClient` with 60-second ones.
 */
package com.dalmefen.cloudpc.http

import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient

object Httpclient {
    var client: OkHttpClient
    var longTimeClient: OkHttpClient

    init {
        // With print level NONE, this interceptor logs nothing; raise the level to see the traffic
        // of both clients.
        val logger = HttpLoggingInterceptor("xrhttp")
        //log打印级别，决定了log显示的详细程度
        logger.setPrintLevel(HttpLoggingInterceptor.Level.NONE)
        //log颜色级别，决定了log在控制台显示的颜色
        logger.setColorLevel(Level.INFO)
        client = OkHttpClient.Builder()
            .addInterceptor(logger)
            .readTimeout(20000L, TimeUnit.MILLISECONDS)
            .writeTimeout(20000L, TimeUnit.MILLISECONDS)
            .connectTimeout(20000L, TimeUnit.MILLISECONDS)
            .cookieJar(CookieJarImpl(MemoryCookieStore()))//使用内存保持
            .build()

        // This client gets its own MemoryCookieStore, so cookies received by one client are never
        // sent by the other, and none outlive the process.
        longTimeClient = OkHttpClient.Builder()
            .addInterceptor(logger)
            .readTimeout(60000L, TimeUnit.MILLISECONDS)
            .writeTimeout(60000L, TimeUnit.MILLISECONDS)
            .connectTimeout(60000L, TimeUnit.MILLISECONDS)
            .cookieJar(CookieJarImpl(MemoryCookieStore()))//使用内存保持
            .build()
    }
}
