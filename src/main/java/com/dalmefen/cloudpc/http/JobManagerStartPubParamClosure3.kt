/*
 * Handles the ad-list response. It stores the splash show flag, then compares the returned weight
 * with the locally stored one. Only when the new weight is greater does it download the first
 * entry's picture into an ads folder under the app's files directory. The download's success
 * callback commits the new state to LoginManager (weight, close time, picture name, show type and
 * the entry as JSON) and clears older pictures. A failed download therefore leaves the stored
 * weight unchanged, and a later response can retry.
 */
package com.dalmefen.cloudpc.http

import android.content.Context
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil
import java.io.File

// 获取广告信息
class JobManagerStartPubParamClosure3(private val context: Context) : JsonCallback<AdsListEntity>() {

    override fun onSuccess(response: Response<AdsListEntity>) {
        super.onSuccess(response)
        try {
            val data = response.body() ?: return
            //更新广告开关控制信息
            if (data.adverisshow != null) {
                LoginManager.splashADIsShow = data.adverisshow
            }
            val results = data.result
            // Only the first entry is used, and a null or empty list stops here after the show
            // flag has been stored.
            if (results == null || results.isEmpty()) return
            // 获取广告
            val adsEntity = results[0]
            // 取出接口返回的weight值,用来比较判断
            val newweight = data.weight.toInt()
            // 接口返回来的数据大于本地保存的数据才更新广告,否则跳过不更新.
            if (newweight > LoginManager.adWeight) {
                val adsPath = context.filesDir.toString() + "/ads"
                // 没有这个文件夹就新建文件夹
                val file = File(adsPath)
                if (!file.exists()) file.mkdirs()
                // 下载文件
                try {
                    val adlocationpictureurl = adsEntity.adverlocationpictureurl
                    val currentTimeMillis = System.currentTimeMillis()
                    // This takes the text after the last slash, or the whole URL when there is no
                    // slash, so at time 1000 a URL ending in /a.png is saved as 1000a.png.
                    val newName = adlocationpictureurl!!.substring(adlocationpictureurl.lastIndexOf("/") + 1)
                    val newPicName = currentTimeMillis.toString() + newName
                    OkGo.get<File>(adlocationpictureurl)
                            .tag(this)
                            .execute(object : FileCallback(adsPath, newPicName) {
                                override fun onSuccess(response: Response<File>) {
                                    LogUtil.i(JobManager.TAG, "图片下载成功 " + newPicName)
                                    LoginManager.adWeight = newweight
                                    LoginManager.showAdsTime = if (adsEntity.allowclosesecond != null
                                            && adsEntity.allowclosesecond!!.isNotEmpty()) {
                                        adsEntity.allowclosesecond!!.toInt()
                                    } else {
                                        // This value is used when the close-seconds value is null
                                        // or empty.
                                        5
                                    }
                                    LoginManager.adPicName = newPicName
                                    //设置广告显示的内部类型
                                    LoginManager.adShowType = adsEntity.advertype!!.toInt()
                                    LoginManager.adLinkContent = JSON.toJSONString(adsEntity)
                                    // 下载结束之后,再删除之前文件夹的文件
                                    if (file.exists() && file.isDirectory) {
                                        val files = file.listFiles()
                                        if (files != null && files.isNotEmpty()) {
                                            for (mFile in files) {
                                                // Every file except the one just downloaded is
                                                // deleted, so the folder keeps a single picture.
                                                if (mFile.name != newPicName) mFile.delete()
                                            }
                                        }
                                    }
                                }
                            })
                } catch (e: Exception) {
                    LogUtil.e(JobManager.TAG, "下载失败", e)
                }
            } else {
                LogUtil.i(JobManager.TAG, "weight太小 " + "localweight:" + LoginManager.adWeight + " newweight:" + data.weight)
            }
        } catch (e: Exception) {
            LogUtil.e(JobManager.TAG, e.message, e)
        }
    }

}
