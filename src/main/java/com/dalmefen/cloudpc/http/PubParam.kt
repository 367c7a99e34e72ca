/*
 * Fetches the shared public parameters from the server and caches them in one object-level field
 * that every getter reads. requestPubParam sends the version (passed through addMac) to
 * sys/pubParam.json. On a non-null result it stores the entity, seeds first-open defaults into
 * LoginManager and syncs the connect-tip dialog count, then invokes the callback. Until a request
 * succeeds, every getter returns null or its fallback value.
 */
package com.dalmefen.cloudpc.http

import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.addMac
import com.lzy.okgo.model.Response

/**
 * 公用参数接口 数据model
 * */

object PubParam {

    /**
     * This stays null until the first successful response, and each later success replaces it.
     */
    private var appPubParamEntity: AppPubParamEntity? = null

    fun requestPubParam(version: String, callback: () -> Unit) {
        xryGetStartRequest("sys/pubParam.json", addMac("version" to version), object : JsonCallback<ComResult<AppPubParamEntity>>() {
            override fun onSuccess(response: Response<ComResult<AppPubParamEntity>>?) {
                super.onSuccess(response)
                response?.apply {
                    val pubParam = body()?.result
                    pubParam?.run {
                        appPubParamEntity = this
                        // This must follow the assignment above, because initFirstOpen reads its
                        // values from appPubParamEntity.
                        initFirstOpen()
                        //更新连接提示信息弹窗次数
                        appPubParamEntity?.run {
                            connectPopupInfoBoxSwitch?.run {
                                // The shown count is reset only when the server changes the limit.
                                // For example, if times goes from 3 to 5, conectTipShowedTimes
                                // returns to 0 so the tip can be shown again.
                                if (LoginManager.conectTipDialogTimes != this.times) {
                                    LoginManager.conectTipDialogTimes = this.times
                                    LoginManager.conectTipShowedTimes = 0
                                }
                            }
                        }
                        // The callback runs only when both the response and its result are
                        // non-null, so callers get no signal on failure.
                        callback.invoke()
                    }
                }
            }

        })
    }

    val pubParam: AppPubParamEntity? get() {
        return appPubParamEntity
    }

    fun getMyCreateOrderConfig(): List<OrderEntity>? {
        return appPubParamEntity?.gameKeyConfig?.myKey?.myCreate?.order
    }

    val useHistoryOrderConfig: MutableList<OrderEntity>? get() {
        return appPubParamEntity?.gameKeyConfig?.myKey?.useHistory?.order
    }

    val codePattern: Int get() {
        // When no config has been fetched, or the field is missing, the fallback is 2.
        return appPubParamEntity?.connectingHostAddress?.codePattern ?: 2
    }

    val rechargeConf: List<RechargeConfEntity>? get() {
        return appPubParamEntity?.rechargeConf
    }

    fun getPersonAuthConfig(type: String): AuthConfiEntity? {
        // Any type other than these three returns null.
        when (type) {
            "connect" -> {
                return appPubParamEntity?.persionAuthConf?.connect
            }
            "mineSetting" -> {
                return appPubParamEntity?.persionAuthConf?.mineSetting
            }
            "freeHost" -> {
                return appPubParamEntity?.persionAuthConf?.freeHost
            }
            else -> return null
        }
    }

    val officeUrl: OfficeUrlEntity? get() {
        return appPubParamEntity?.officeUrl
    }

    fun initFirstOpen() {
        // Server defaults are copied only on first open; otherwise the user's stored settings are
        // kept.
        if (LoginManager.isFirstOpen) {
            // Numeric flags map to true only when the value is 1, so 0, any other value or null
            // gives false.
            LoginManager.desktopSoundMute = appPubParamEntity?.computerMute == 1
            // The server sends a fraction that is stored as a percent, so 0.6 becomes 60; a
            // missing value also yields 60.
            LoginManager.keyboardAlpha = ((appPubParamEntity?.keyboardAlpha ?: 0.6f) * 100).toInt()
            LoginManager.keyVibrate = appPubParamEntity?.keyShake == 1
            LoginManager.mouseSizeAndroid = appPubParamEntity?.mouseSizeAndroid ?: 100
            LoginManager.allKeyAlpha = ((appPubParamEntity?.allKeyAlpha ?: 1f) * 100).toInt()
            LoginManager.isUseCustomMouseSpeed = appPubParamEntity?.isUseCustomMouseSpeed == 1
            LoginManager.mouseMode = appPubParamEntity?.mouseMode ?: 0
            LoginManager.appadaptscreenType = appPubParamEntity?.appdefaultadaptscreen ?: 1
            LoginManager.keyboardAutoHideDefalut = appPubParamEntity?.keyboardAutoHideDefalut == 1
            LoginManager.keyboardHideDuration = appPubParamEntity?.keyboardHideDuration ?: 5
            LoginManager.vKeyboardType = appPubParamEntity?.keyboardViewType ?: 1
            LoginManager.keyboardAutoShow = appPubParamEntity?.keyboardLock == 1
            LoginManager.androidmousespeed = appPubParamEntity?.mouseSpeed_android?.defaultAndroidMouseSpeed ?:100
            LoginManager.mouseWheelSpeed_min = appPubParamEntity?.mouseSpeed_android?.mouseWheelSpeed_min ?:200
            LoginManager.mouseWheelSpeed_max = appPubParamEntity?.mouseSpeed_android?.mouseWheelSpeed_max ?:1600
        }
    }
}
