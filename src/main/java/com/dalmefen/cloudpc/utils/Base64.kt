/*
 * Wraps the platform encoder with NO_WRAP, so even long output has no line breaks.
 */
package com.dalmefen.cloudpc.utils

/**
 * 密码等参数的 Base64 编码 (不换行)
 */
object Base64 {
    fun encode(data: ByteArray): String {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
    }
}
