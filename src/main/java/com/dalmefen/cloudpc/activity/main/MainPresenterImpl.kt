/*
 * Implements the main screen's presenter by sending four requests and passing their results either
 * to the attached MainView or to shared app state. Each method builds its parameters through
 * addMac and passes a JsonCallback whose onSuccess or onError runs later. Results reach the view
 * through the nullable mView, so when no view is attached nothing is shown. Version data is kept
 * in Consts.versionEntity and login options in LoginManager.loginList. The startup report only
 * logs when it succeeds.
 */
package com.dalmefen.cloudpc.activity.main

import android.os.Build
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import org.json.JSONObject

class MainPresenterImpl : BasePresenterImpl<MainContract.MainView>(), MainContract.MainPresenter {
    /**
     * 获取免费主机弹窗信息，isDraw 为 1 时显示弹窗
     */
    override fun freeHostPopupInfo() {
        // The popup is shown only when a result exists and its isDraw equals 1. A missing body, a
        // null result or any other isDraw value, such as 0, leaves the view untouched. No onError
        // is overridden for this request.
        xryGetStartRequest<ComResult<FreeHostEntity>>(
            "sys/freeHostPopupInfo.json",
            addMac("token" to LoginManager.token),
            object : JsonCallback<ComResult<FreeHostEntity>>() {
                override fun onSuccess(response: Response<ComResult<FreeHostEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let {
                        if (it.isDraw == 1) {
                            mView?.showFreeHostInfo(it)
                        }
                    }
                }
            })
    }

    // 检查版本更新
    override fun checkVersion(versionCode: Int) {
        xryGetStartRequest<ComResult<VersionEntity>>(
            "sys/checkVersion.json",
            addMac("version" to LoginManager.appverionName),
            object : JsonCallback<ComResult<VersionEntity>>() {
                override fun onSuccess(response: Response<ComResult<VersionEntity>>?) {
                    super.onSuccess(response)
                    response?.let {
                        // The result is saved to Consts.versionEntity before the view is told, so
                        // version, download URL and remark are already stored when showNewVersion
                        // runs.
                        it.body()?.result?.let { result ->
                            Consts.versionEntity = result
                            mView?.apply {
                                // isNewest of 1 means up to date, so 1 gives false and 0 gives
                                // true. The return leaves onSuccess, so the fallback below is
                                // skipped.
                                showNewVersion(result.isNewest != 1)
                                return
                            }
                        }
                    }
                    // Reached when the body, its result or the view is null, and reports that
                    // there is no new version.
                    mView?.showNewVersion(false)
                }

                override fun onError(response: Response<ComResult<VersionEntity>>?) {
                    super.onError(response)
                    // A failed check is treated the same as having no new version.
                    mView?.showNewVersion(false)
                }
            })
    }

    override fun appOpenInfo(isOpen: Boolean, netType: String, deviceId: String?) {
        // status is "1" when the app opens and "2" otherwise. Model, brand and SDK level come from
        // android.os.Build, and deviceId may be sent as null.
        xryPostStartRequest<SimpleResult>(
            "sys/appOpenInfo.json", addMac(
                "token" to LoginManager.token,
                "version" to (LoginManager.appverionName),
                "status" to (if (isOpen) "1" else "2"),
                "source" to ("google"),
                "phoneModels" to (android.os.Build.MODEL),
                "handsetMakers" to (android.os.Build.BRAND),
                "network" to (netType),
                "phoneImel" to (deviceId),
                "phoneSystemVersion" to (android.os.Build.VERSION.SDK_INT.toString()),
                "appType" to ("phone")),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    // Success is only logged, and nothing is passed to the view.
                    LogUtil.i(TAG, "上传信息成功 isOpen:${isOpen}")
                }
            }
        )
    }

    override fun listLoginWay() {
        // The type argument is inferred from JsonCallback<String>, so the body arrives as raw text
        // and is parsed by hand below.
        xryGetStartRequest(
            "user/listLoginWay.json",
            addMac(),
            object : JsonCallback<String>() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // A non-JSON body or a missing status or result key throws JSONException. It
                    // is caught and printed, leaving loginList unchanged.
                    try {
                        val json = JSONObject(response.body())
                        // Only status "1" updates LoginManager.loginList, storing the result field
                        // as a JSON string. Any other status keeps the previous value.
                        if (json.getString("status") == "1") {
                            LoginManager.loginList = json.getString("result")
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    val e = response.exception
                    if (e is MyException) {
                    } else {
                    }
                }
            })
    }
}
