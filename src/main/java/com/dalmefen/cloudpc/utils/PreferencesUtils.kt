/*
 * Reads and writes one private preferences file. The typed getter or putter is chosen by the
 * runtime type of the default or value. Only String, Int, Boolean, Long and Float are accepted,
 * and anything else throws IllegalArgumentException.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import android.content.SharedPreferences
import com.dalmefen.cloudpc.application.MyApplication

/**
 * SharedPreferences 读写，保存的类型由默认值或写入值决定
 */
object PreferencesUtils {
    private const val FILE_NAME = "cloudpc_data"

    /**
     * The file is looked up on every call, and the application context must be set or the !!
     * throws.
     */
    private fun prefs(): SharedPreferences =
        MyApplication.get_context()!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun get(key: String, default: Any): Any {
        val sp = prefs()
        // Reading a key stored under another type throws ClassCastException from
        // SharedPreferences. For example, put("k", 1) followed by get("k", "") throws.
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("unsupported type: ${default.javaClass}")
        }
    }

    fun put(key: String, value: Any) {
        val editor = prefs().edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("unsupported type: ${value.javaClass}")
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        editor.apply()
    }

    /**
     * Returns getString's nullable result without the fallback that get applies.
     */
    fun getStr(key: String, default: String): String? {
        return prefs().getString(key, default)
    }

    fun putStr(key: String, value: String) {
        // This goes through put, so the value is stored as a String.
        put(key, value)
    }
}
