/*
 * Downloads an image from a URL on a new thread, decodes it, writes it as a PNG into the shared
 * Pictures collection through MediaStore, and shows the outcome as a toast. donwloadImg stores the
 * context and URL in fields. saveFileRunnable reads those fields on the worker thread and sets
 * mSaveMessage. messageHandler then brings control back to the Looper of the thread that created
 * the object, where the message is toasted. saveFile is a separate path that writes a JPEG into
 * DCIM/Camera and broadcasts a media scan.
 */
package com.dalmefen.cloudpc.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

class DownLoadSaveImg {
    /**
     * Holds the last decoded bitmap; BitmapFactory returns null for data it cannot decode, and
     * then nothing is saved.
     */
    private var mBitmap: Bitmap? = null
    private var context: Context? = null
    private var filePath: String = ""
    private var mSaveMessage = "失败"//记录重要的消息，比如图片保存的位置、保存有没有成功
    private val TAG = "DownLoadSaveImg"

    /**
     * Both fields are written before Thread.start, so the worker thread sees them; a second call
     * while a download is running overwrites them.
     */
    fun donwloadImg(contexts: Context?, filePaths: String) { //文件下载到手机的函数
        context = contexts
        filePath = filePaths
        //// 子线程中执行耗时操作的任务（联网请求图片，保存图片的任务）
        Thread(saveFileRunnable).start()
    }

    // 网络连接相关的用法就是需要放到子线程中执行。
    private val saveFileRunnable: Runnable = Runnable {
        try {
            if (filePath.isNotBlank()) {
                LogUtil.i(TAG, "filePath:${filePath}")
                // Every double quote is removed, so a URL that arrives still wrapped in quotes
                // still parses.
                val cleanedUrl = filePath.replace("\"", "")
                val jpgUrl: URL = URL(cleanedUrl)
                val inStream: InputStream =
                    jpgUrl.openStream() //获得下载文件的输入流(用完了要关哦~)
                // A null result here skips the save below and leaves mSaveMessage as it was.
                mBitmap = BitmapFactory.decodeStream(inStream) //加载输入流
                inStream.close()
            }

            if (mBitmap != null) {
                // context!! throws if donwloadImg was given a null context; the Exception branch
                // catches that and leaves mSaveMessage unchanged.
                mSaveMessage = saveBitmap(context!!, mBitmap!!)
            }
        } catch (e: IOException) {
            mSaveMessage = "图片保存失败！"
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, e.message, e)
        }
        // This runs after success and after either catch branch; the message is empty because the
        // handler reads mSaveMessage directly.
        messageHandler.sendMessage(messageHandler.obtainMessage())
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the toast runs there; constructing it on a thread without a Looper throws.
     */
    private val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            Log.d(TAG, mSaveMessage)
            context?.let { it.toast(mSaveMessage) }
        }
    }

    /**
     * Inserts a MediaStore row named "<current millis>code.png" under Pictures and compresses the
     * bitmap into that row's stream; it returns 保存成功！ only when compress returns true, and 保存失败！
     * in every other case, including exceptions.
     */
    private fun saveBitmap(context: Context, bitmap: Bitmap): String {
        try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis().toString() + "code.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }

            // insert returns null when the row cannot be created, which takes the ?: failure
            // return.
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let {
                if (TextUtils.isEmpty( it.toString())) return "保存失败！"
                // use closes the stream on both the success return and the fall-through; a null
                // stream falls to the failure return. PNG is lossless, so the quality of 100 does
                // not change the output.
                context.contentResolver.openOutputStream(it)?.use { out ->
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return "保存成功！"//保存图片到输出流
                }
            } ?: return "保存失败！"
            return "保存失败！"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return "保存失败！"
    }

    /**
     * 保存文件
     * @param bm
     * @throws IOException
     */
    @Throws(IOException::class)
    fun saveFile(bm: Bitmap?) {
        // 首先保存图片
        val dirFile = File(Environment.getExternalStorageDirectory().path)
        if (!dirFile.exists()) { //判断文件夹是否存在,如果不存在就创建，否则不创建
            dirFile.mkdir()
        }

        // This takes the text after the last slash; with no slash, lastIndexOf gives -1 and the
        // whole string is used. Example: ".../a/b.jpg" becomes "b.jpg", which is saved as
        // "<millis>b.jpg".
        val fileName = filePath.substring(filePath.lastIndexOf("/") + 1) //获取文件名
        val sdf = System.currentTimeMillis()
        val fileNam = sdf.toString() + fileName //设置文件名称+时间
        val file =
            File(Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + fileNam) //在SD卡下的DCIM的Camera创建文件

        val bos = BufferedOutputStream(FileOutputStream(file))

        // This always encodes JPEG at quality 80, whatever the source format.
        bm!!.compress(Bitmap.CompressFormat.JPEG, 80, bos) //将bitmap以JPEG的格式压缩成80%的图片输出到bos对象中

        bos.flush()
        bos.close() //清空缓存

        // 发送广播并通知图库更新
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        // The scan broadcast lets the gallery pick up the new file; it is skipped when context is
        // null.
        context?.sendBroadcast(intent)
    }
}
