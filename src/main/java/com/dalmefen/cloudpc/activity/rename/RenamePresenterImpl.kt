/*
 * Sends one profile-edit POST to `sys/userDataEdit.json` with every field present. On a response
 * that has a body, it caches the new nickname and tells the view. On an error carrying
 * `MyException`, it shows the error bean's message. The view is reached through the nullable
 * `mView`, so callbacks that arrive with no view attached update nothing on screen.
 */
package com.dalmefen.cloudpc.activity.rename

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.TAG
import com.dalmefen.cloudpc.utils.addMac

class RenamePresenterImpl : BasePresenterImpl<RenameContract.RenameView>(), RenameContract.RenamePresenter {
    override fun userDataEdit(
        token: String,
        headPortrait: String?,
        nickname: String?,
        province: String?,
        city: String?,
        erea: String?,
        birthday: String?,
        personalSign: String?,
        gender: String?
    ) {
        // Null arguments are turned into "", so the request always carries all nine keys. The map
        // then goes through `addMac` before sending.
        xryPostStartRequest(
            "sys/userDataEdit.json", addMac(
                "token" to token,
                "headPortrait" to (headPortrait ?: ""),
                "nickname" to (nickname ?: ""),
                "province" to (province ?: ""),
                "city" to (city ?: ""),
                "erea" to (erea ?: ""),
                "birthday" to (birthday ?: ""),
                "personalSign" to (personalSign ?: ""),
                "gender" to (gender ?: "")
            ), object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // A null response or body skips both the cache update and the view callback,
                    // so the screen stays open.
                    if (response != null && response.body() != null) {
                        // Caches the nickname argument that was sent, not a value read from the
                        // response.
                        LoginManager.nickname = nickname ?: ""
                        mView?.renameSuccess()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    // Only `MyException` gets a toast here; other exception types get no message
                    // from this method.
                    when (val exception = response?.exception) {
                        is MyException -> {
                            LogUtil.i(TAG, "登录失败 ${exception.errorBean.message}")
                            mView?.showToast(exception.errorBean.message)
                        }
                    }
                }
            }
        )
    }
}
