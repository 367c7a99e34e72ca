/*
 * Sends the account cancellation request with the encoded password and the login token, then
 * reports back to the view. A progress dialog is shown before the request and hidden on success,
 * on error and again in onFinish. Success goes straight to LoginSuccess without reading the body.
 */
package com.dalmefen.cloudpc.activity.cancleconfirm

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class CancleConfirmPersenterImpl : BasePresenterImpl<CancleConfirmContract.CancleConfirmView>(),
    CancleConfirmContract.CancleConfirmPresenter {
    override fun logout(password: String) {
        mView?.showProgressDialog()
        xryGetStartRequest(
            "user/logout.json",
            addMac(
                "password" to password,
                "token" to LoginManager.token
            ),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    mView?.LoginSuccess()
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Only a MyException gets its server message shown. Any other exception just
                    // closes the dialog.
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                // Hides the dialog again after success or error. hideProgressDialog can therefore
                // be called twice for one request.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            })
    }
}
