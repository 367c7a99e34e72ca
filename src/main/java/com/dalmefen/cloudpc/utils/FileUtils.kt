/*
 * Resolves a Uri to a local path in three steps: file Uris by their path, content Uris by the
 * _data column, and otherwise a copy into the cache directory.
 */
package com.dalmefen.cloudpc.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * 文件工具
 */
object FileUtils {

    /**
     * Uri 对应的文件路径；content Uri 没有可读路径时先复制到缓存目录
     */
    fun getStringPath(context: Context?, uri: Uri): String {
        // A Uri without a scheme is treated like a file Uri.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path ?: ""
        }
        // With a null context, content Uris give an empty string.
        val resolver = context?.contentResolver ?: return ""
        resolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex("_data")
            if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) {
                val path = cursor.getString(index)
                // A path that exists but cannot be read falls through to copying.
                if (File(path).canRead()) return path
            }
        }
        // The time stamp keeps copies apart, and a last segment such as "a/b.jpg" keeps only
        // "b.jpg".
        val file = File(context.cacheDir, "upload_${System.currentTimeMillis()}_${uri.lastPathSegment?.substringAfterLast('/') ?: ""}")
        resolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }
}
