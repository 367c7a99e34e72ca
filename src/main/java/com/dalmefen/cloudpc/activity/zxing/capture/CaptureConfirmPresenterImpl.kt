/*
 * Sends the stored login token to the confirmation URL read from a scanned code, but only when
 * that URL is HTTPS on one fixed host. It then reports success or the server's error message to
 * the view.
 */
package com.dalmefen.cloudpc.activity.zxing.capture

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import okhttp3.HttpUrl

class CaptureConfirmPresenterImpl : BasePresenterImpl<CaptureConfirmContract.CaptureConfirmView>(),
    CaptureConfirmContract.CaptureConfirmPresenter {
    override fun confirmLogin(confirmUrl: String) {
        // The token goes only to the app's own website, whose login page shows the code.
        if (HttpUrl.parse(confirmUrl)?.let { it.isHttps && it.host() == QR_LOGIN_HOST } != true) {
            // A string that cannot be parsed gives null, which is not true, so it also lands here
            // and no request is sent.
            mView?.showToast(R.string.capture_notfound)
            return
        }
        // For a GET, OkGo sends the token as a query parameter; the presenter tag lets the call be
        // cancelled by that tag.
        OkGo.get<ComResult<String>>(confirmUrl).tag(this)
            .params(HttpParams("token", LoginManager.token))
            .execute(object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    // The body is not read; reaching onSuccess alone counts as confirmed.
                    mView?.confirmSuccess()
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    val myException = response?.exception
                    // Only server errors wrapped as MyException show their message; other failures
                    // are left to the base callback.
                    if (myException is MyException) {
                        mView?.showToast(myException.errorBean.message)
                    }
                }
            })
    }

    companion object {
        private const val QR_LOGIN_HOST = "www.cloudhost.example"
    }
}
