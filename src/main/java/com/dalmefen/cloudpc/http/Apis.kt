/*
 * Builds and sends OkGo HTTP requests, picking GET or POST and a full URL either from a named
 * entry in the bundled interface table or from a path the caller passes. startRequest looks the
 * name up in Apis and takes the method, path and cache settings from that entry; the xry functions
 * skip the table and take them from their arguments. The short xry variants only fix some of those
 * arguments. Every path first records the interface name on the callback, then either executes the
 * request with that callback or, for an unknown name or method, calls only onFinish.
 */
package com.dalmefen.cloudpc.http

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpHeaders
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.dalmefen.cloudpc.application.MyApplication
import com.dalmefen.cloudpc.utils.mactoPostString
import okhttp3.OkHttpClient

/**
 * 网络请求
 */
inline fun <reified T> Any.startRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    client: OkHttpClient? = null,
    cacheKey: String? = null,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isCommunity: Boolean? = false,
    isHw: Boolean? = false,
    callback: StatisticCallBack<T>
) {
    // Set before any lookup, so even an unknown name is recorded on the callback that receives
    // onFinish.
    callback.curInterface = interfaceName
    //请求接口
    val api = Apis.getApi(interfaceName)
    // A name missing from the table reaches the elvis branch and only calls onFinish, so no
    // request is sent.
    api?.let {
        when (it.method) {
            1, 2 -> {
                // The configured value is used as is when it starts with https or the interface
                // name starts with http. Otherwise it is appended to a base: the communityPath or
                // hwPath table entry, or the default address.
                val url = if (it.value.startsWith("https") || interfaceName.startsWith("http")) {
                    it.value
                } else {
                    // isCommunity is checked before isHw, so the community base wins when both are
                    // true.
                    if (isCommunity == true) {
                        "${Apis.getApi("communityPath")?.value}${it.value}"
                    } else if (isHw == true) {
                        "${Apis.getApi("hwPath")?.value}${it.value}"
                    } else {
                        "https://api.service.example/${'/'}${it.value}"
                    }
                }
                // Only GET requests send macparams as query parameters and apply the table's cache
                // settings. POST sends the map as a string body without cache settings.
                val request = if (it.method == 1) {
                    OkGo.get<T>(url)
                        .tag(this)
                        .headers(headers)
                        .params(macparams)
                        .apply {
                            // Table codes 1 to 3 select an OkGo cache mode; 0 and any other code
                            // mean NO_CACHE. For code 0 no cache time is set at all.
                            when (it.cacheMode) {
                                0 -> cacheMode(CacheMode.NO_CACHE)
                                else -> {
                                    cacheMode(
                                        when (it.cacheMode) {
                                            1 -> CacheMode.IF_NONE_CACHE_REQUEST
                                            2 -> CacheMode.REQUEST_FAILED_READ_CACHE
                                            3 -> CacheMode.FIRST_CACHE_THEN_REQUEST
                                            else -> CacheMode.NO_CACHE
                                        }
                                    )
                                    // OkGo takes cache time in milliseconds, so cachetime is
                                    // treated as seconds. For example, 60 becomes 60000.
                                    cacheTime(it.cachetime * 1000)
                                }
                            }
                        }
                } else {
                    OkGo.post<T>(url)
                        .tag(this)
                        .headers(headers)
                        .upString(macparams.mactoPostString())
                }
                // The callback receives the parsed T result or the failure; OkGo calls it, not
                // this function.
                request.execute(callback)
            }

            else -> {
                // A method code other than 1 or 2 ends the call at once, without a request.
                callback.onFinish()
            }
        }
    } ?: callback.onFinish()
}

/**
 * 按完整地址或相对路径发起请求，method 为 1 时 GET，为 2 时 POST
 */
inline fun <reified T> Any.xryStartRequest(
    method: Int,
    interfaceName: String,
    macparams: Map<String, String>,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isPostJson: Boolean? = false,
    callback: StatisticCallBack<T>
) {
    callback.curInterface = interfaceName
    when (method) {
        1, 2 -> {
            // Only a relative path gets the default base address; a name starting with http is
            // used directly as the URL.
            val url = if (interfaceName.startsWith("https") || interfaceName.startsWith("http")) {
                interfaceName
            } else {
                "https://api.service.example/${'/'}$interfaceName"
            }
            // Null cacheMode and cacheTime fall back to NO_CACHE and 0, so GET calls without cache
            // arguments are not cached.
            val request = if (method == 1) {
                OkGo.get<T>(url)
                    .tag(this)
                    .headers(headers)
                    .params(macparams)
                    .cacheMode(cacheMode ?: CacheMode.NO_CACHE)
                    .cacheTime(cacheTime ?: 0)
            } else {
                // isPostJson only changes how the same mactoPostString body is uploaded: upJson
                // when true, upString otherwise.
                if (isPostJson == true) {
                    OkGo.post<T>(url)
                        .tag(this)
                        .headers(headers)
                        .upJson(macparams.mactoPostString())
                } else {
                    OkGo.post<T>(url)
                        .tag(this)
                        .headers(headers)
                        .upString(macparams.mactoPostString())
                }

            }
            request.execute(callback)
        }

        else -> {
            // Unlike startRequest, no table lookup happens here, so only the method code can cause
            // this early finish.
            callback.onFinish()
        }
    }
}

/**
 * GET 请求
 */
inline fun <reified T> Any.xryGetStartRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    callback: StatisticCallBack<T>
) {
    xryStartRequest(
        1,
        interfaceName,
        macparams,
        cacheMode,
        cacheTime,
        headers,
        false,
        callback
    )
}

/**
 * POST 请求
 */
inline fun <reified T> Any.xryPostStartRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    cacheMode: CacheMode? = null,
    cacheTime: Long? = null,
    headers: HttpHeaders? = null,
    isPostJson: Boolean? = false,
    callback: StatisticCallBack<T>
) {
    xryStartRequest(
        2,
        interfaceName,
        macparams,
        cacheMode,
        cacheTime,
        headers,
        isPostJson,
        callback
    )
}

/**
 * GET 请求，不使用缓存
 */
inline fun <reified T> Any.xryGetStartRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    callback: StatisticCallBack<T>
) {
    xryStartRequest(
        1,
        interfaceName,
        macparams,
        null,
        null,
        null,
        false,
        callback
    )
}

/**
 * POST 请求，参数以字符串提交
 */
inline fun <reified T> Any.xryPostStartRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    callback: StatisticCallBack<T>
) {
    xryStartRequest(
        2,
        interfaceName,
        macparams,
        null,
        null,
        null,
        false,
        callback
    )
}


/**
 * GET 请求，请求失败时读取缓存，缓存有效期一天
 */
inline fun <reified T> Any.xryGetStartCacheRequest(
    interfaceName: String,
    macparams: Map<String, String>,
    callback: StatisticCallBack<T>
) {
    // 1000 * 60 * 60 * 24 = 86,400,000 ms; a failed request falls back to a cached copy no older
    // than that.
    xryStartRequest(
        1,
        interfaceName,
        macparams,
        CacheMode.REQUEST_FAILED_READ_CACHE,
        1000 * 60 * 60 * 24,
        null,
        false,
        callback
    )
}

/**
 * 接口表：按名称查接口配置，来自随应用发布的 assets/interfaces.json ({名称: ApiEntity})
 */
object Apis {
    /**
     * Loaded once, on the first getApi call, by reading interfaces.json from the application's
     * assets.
     */
    private val apiMap: Map<String, ApiEntity> by lazy {
        val json = MyApplication.get_context()?.assets?.open("interfaces.json")?.bufferedReader()?.use { it.readText() }
        // A null parse result becomes an empty map, and getApi then returns null for every name.
        JSON.parseObject(json, object : TypeReference<Map<String, ApiEntity>>() {}) ?: emptyMap()
    }

    fun getApi(name: String): ApiEntity? {
        return apiMap[name]
    }

    /**
     * 接口路径对应的完整地址
     */
    fun getxryInterface(path: String): String {
        // Uses the same default base address as the xry functions, for code that needs the URL
        // without sending a request.
        return "https://api.service.example/${'/'}$path"
    }
}
