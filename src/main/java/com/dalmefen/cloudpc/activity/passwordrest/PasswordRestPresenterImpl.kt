/*
 * Sends the password change to "user/setPwd.json" and turns the JSON callback into calls on the
 * view. The request carries the new and old passwords, the current login token, and whatever
 * addMac adds. A response with a body counts as success. On error, a MyException's server message
 * is shown, and any other failure shows an empty message. mView is read with ?. so a missing view
 * gets no call.
 */
package com.dalmefen.cloudpc.activity.passwordrest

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

class PasswordRestPresenterImpl: BasePresenterImpl<PasswordRestContract.PasswordRestView>(), PasswordRestContract.PasswordRestPresenter {
    override fun forgetPwd(password: String, oldPassword: String) {
        xryPostStartRequest("user/setPwd.json", addMac("password" to password,
            "token" to LoginManager.token,
            "oldPassword" to oldPassword), object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // A null response or null body reaches neither view method.
                if (response != null) {
                    if (response.body() != null) {
                        mView?.showSuccess()
                    }
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val e = response?.getException()
                if (e is MyException) {
                    // Only MyException carries an errorBean, so its server message is logged and
                    // passed to the view.
                    LogUtil.i(TAG, "注册失败 ${e.errorBean.message}")
                    mView?.showErrorWarning(e.errorBean.message)
                } else {
                    mView?.showErrorWarning("")
                }
            }
        })

    }
}
