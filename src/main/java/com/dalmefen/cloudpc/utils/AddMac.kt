/*
 * Builds request parameter maps and turns them into form-encoded bodies. addMac gathers the device
 * fields and the caller's pairs into an ordered map. The two extension functions pass a single
 * pair or an array to it, and mactoPostString encodes the result.
 */
package com.dalmefen.cloudpc.utils

import android.provider.Settings
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.application.MyApplication
import java.net.URLEncoder

/**
 * 请求参数：调用方的参数 (值为 null 的不发送，其余转成字符串) 加上本机字段
 * mac (设备 ANDROID_ID)、platform、version；调用方给出的同名参数优先
 */
fun addMac(vararg params: Pair<String, Any?>): Map<String, String> {
    // The device fields go first in a LinkedHashMap, so they lead the body. A caller's value for
    // the same key overwrites in place and keeps that position.
    val map = linkedMapOf(
        "mac" to (MyApplication.get_context()?.let {
            Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
        } ?: ""),
        "platform" to "android",
        "version" to LoginManager.appverionName
    )
    params.forEach { (key, value) ->
        if (value != null) map[key] = value.toString()
    }
    return map
}

fun Pair<String, Any?>.addMac(): Map<String, String> {
    return addMac(this)
}

@JvmName("addMacArray")
fun Array<out Pair<String, Any?>>.addMac(): Map<String, String> {
    return addMac(*this)
}

/**
 * POST 请求体：key=value 以 & 连接，键和值均 URL 编码
 */
fun Map<String, String>.mactoPostString(): String {
    // Keys and values are encoded separately. For example, mac "a b" and q "x&y" give
    // mac=a+b&...&q=x%26y.
    return entries.joinToString("&") {
        "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
    }
}
