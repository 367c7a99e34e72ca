/*
 * Shrinks the image behind this Uri with ImageCompressUtil, writes it to filePic via save, and
 * returns a file Uri for filePic, or Uri.parse("") when decoding or saving fails.
 */
@file:JvmName("ImageCompressUtilKt")

package com.dalmefen.cloudpc.utils

import android.content.Context
import android.net.Uri
import java.io.File

fun Uri.compressBitmapAndSave(context: Context, filePic: String): Uri {
    val bitmap = ImageCompressUtil.getBitmapFormUri(context, this)
    if (bitmap == null) {
        LogUtil.i("WebActivity", "compressBitmapAndSave bitmap == null")
    }
    return if (bitmap != null && bitmap.save(filePic)) {
        val file = File(filePic)
        Uri.fromFile(file)
    } else {
        Uri.parse("")
    }
}
