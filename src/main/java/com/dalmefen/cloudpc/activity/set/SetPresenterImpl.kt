/*
 * Sends the logout request for the settings screen and reports the outcome to its view. loginOut
 * sends user/loginOut.json through xryGetStartRequest, with the token plus whatever addMac adds.
 * The callback shows a progress dialog in onStart and hides it in onFinish, which OkGo runs after
 * either success or error.
 */
package com.dalmefen.cloudpc.activity.set

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.TAG
import com.dalmefen.cloudpc.utils.addMac

class SetPresenterImpl : BasePresenterImpl<SetContract.SetView>(), SetContract.SetPresenter {

    override fun loginOut(token: String) {
        xryGetStartRequest("user/loginOut.json", addMac("token" to token),
                object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }
                    override fun onSuccess(t: Response<SimpleResult>?) {
                        super.onSuccess(t)
                        // A null response or null body skips both steps, so the user stays logged
                        // in and the screen stays open.
                        t?.body()?.apply {
                            // Local login state is cleared before the view is notified, so the
                            // view reacts only after the app is already logged out.
                            LoginManager.loginOut()
                            mView?.loginOutSuccess()
                        }
                    }

                    override fun onError(t: Response<SimpleResult>?) {
                        super.onError(t)
                        var error = t?.exception
                        // Only MyException errors show a toast with the server message; any other
                        // failure is passed to super.onError with no toast here.
                        if (error is MyException) {
                            LogUtil.i(TAG, "失败 ${error.errorBean.message}")
                            mView?.showToast(error.errorBean.message)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // mView is nullable, so if no view is attached, hiding the dialog is
                        // skipped.
                        mView?.hideProgressDialog()
                    }
                })
    }

}
