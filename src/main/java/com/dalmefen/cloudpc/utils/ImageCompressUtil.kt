/*
 * Produces a reduced bitmap from a content Uri in two stages. getBitmapFormUri reads only the
 * image bounds, picks an integer inSampleSize against a 480x800 target, and decodes the subsampled
 * image. compressImage then re-encodes that image as JPEG at falling quality until it fits a size
 * limit, and decodes the resulting bytes again.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

object ImageCompressUtil {

    fun getBitmapFormUri(context: Context, uri: Uri): Bitmap? {
        var input = context.contentResolver.openInputStream(uri)
        val onlyBoundsOptions = BitmapFactory.Options()
        onlyBoundsOptions.inJustDecodeBounds = true
        onlyBoundsOptions.inDither = true//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565//optional
        // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions)
        // The result of openInputStream is treated as non-null here and for the second stream
        // below.
        input!!.close()
        val originalWidth = onlyBoundsOptions.outWidth
        val originalHeight = onlyBoundsOptions.outHeight
        // outWidth and outHeight are -1 when the stream could not be decoded, so null is returned
        // before a second decode.
        if (originalWidth == -1 || originalHeight == -1) return null

        //图片分辨率以480x800为标准
        val hh = 800f//这里设置高度为800f
        val ww = 480f//这里设置宽度为480f
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1//be=1表示不缩放
        // Example: 1920x1080 gives 1920/480 = 4, so the image decodes at about 480x270. Square
        // images are scaled by their width.
        if (originalWidth >= originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            // toInt truncates: a width of 1300 gives 1300/480 = 2.7, which becomes 2.
            be = (originalWidth / ww).toInt()
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            // Portrait images use their height: 1080x2400 gives 2400/800 = 3.
            be = (originalHeight / hh).toInt()
        }
        if (be <= 0) be = 1
        //比例压缩
        val bitmapOptions = BitmapFactory.Options()
        // The decoder rounds inSampleSize down to a power of two, so a factor of 3 decodes at half
        // size: 1080x2400 becomes 540x1200.
        bitmapOptions.inSampleSize = be//设置缩放比例
        bitmapOptions.inDither = true//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565//optional
        // A second stream is opened because the bounds pass consumed the first one.
        input = context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions)
        input!!.close()
        return compressImage(bitmap)//再进行质量压缩
    }

    /**
     * Starts from a quality-100 JPEG and, while it is over 200 KB, re-encodes at 100, 90, 80 and
     * so on down to 10. After quality 10 the loop stops, even if the result is still too large.
     * The returned bitmap is a new decode of the last JPEG bytes, and the input bitmap is left as
     * it is.
     */
    fun compressImage(image: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        var options = 100
        // Integer division lets anything below 201 KB (205824 bytes) pass. The first pass
        // re-encodes at 100, so the first real reduction is at 90.
        while (baos.toByteArray().size / 1024 > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10
            if (options <= 0) {
                break
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片
    }

    /**
     * Same loop as the one-argument compressImage, with the KB limit passed in as size. A size of
     * 0 still stops below 1024 bytes because of integer division; a negative size always runs down
     * to quality 10.
     */
    fun compressImage(image: Bitmap?, size: Int): Bitmap? {
        val baos = ByteArrayOutputStream()
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        var options = 100
        while (baos.toByteArray().size / 1024 > size) {    //循环判断如果压缩后图片是否大于size kb,大于继续压缩
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10
            if (options <= 0) {
                break
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片
    }
}
