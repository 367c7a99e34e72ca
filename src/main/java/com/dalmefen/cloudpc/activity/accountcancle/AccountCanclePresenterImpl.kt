/*
 * Presenter that fetches account-cancellation data and hands it to the view. Each method sends the
 * login token from LoginManager, wrapped by addMac, and handles the reply in a JsonCallback.
 * Successful bodies go to showData or showcheckData. Errors of type MyException are only written
 * to the log and never shown to the user.
 */
package com.dalmefen.cloudpc.activity.accountcancle

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.TAG
import com.dalmefen.cloudpc.utils.addMac

class AccountCanclePresenterImpl : BasePresenterImpl<AccountCancleContract.AccountCancleView>(),
        AccountCancleContract.AccountCanclePresenter{

    override fun getCptRules() {
        xryGetStartRequest(
                "activity/getCptRules.json",
                addMac("token" to LoginManager.token,"type" to "3"),
                object : JsonCallback<ComResult<List<RulesBean>>>() {

                    override fun onSuccess(response: Response<ComResult<List<RulesBean>>>?) {
                        super.onSuccess(response)
                        mView?.hideProgressDialog()
                        response?.let {
                            val result = response.body()
                            if (result != null) {
                                // A null list in the body is skipped, so showData never receives
                                // null from here.
                                result?.result?.let { it1 -> mView?.showData(it1) }
                            }

                        }
                    }

                    // hideProgressDialog also runs in onSuccess and onError, so the dialog is
                    // closed whichever path the callback takes.
                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<List<RulesBean>>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        // A null response leaves exc null, which fails the MyException check, so
                        // nothing is logged.
                        var exc = if (response != null) {
                            response.exception
                        } else {
                            null
                        }
                        if (exc is MyException) {
                            LogUtil.i(TAG, "getPlatform ${exc.errorBean.message}")
                        }
                    }

                }
        )

    }

    /**
     * Sends only the token and passes a non-null result list straight to showData, the same view
     * method getCptRules uses; this method never touches the progress dialog.
     */
    override fun getPlatform() {
        xryGetStartRequest(
            "sys/getPlatform.json",
            addMac("token" to LoginManager.token),
            object : JsonCallback<ComResult<ArrayList<RulesBean>>>() {

                override fun onSuccess(response: Response<ComResult<ArrayList<RulesBean>>>?) {
                    super.onSuccess(response)

                    response?.body()?.result?.let {
                        mView?.showData(it)
                    }
                }

                override fun onError(response: Response<ComResult<ArrayList<RulesBean>>>?) {
                    super.onError(response)

                    var exc = if (response != null) {
                        response.exception
                    } else {
                        null
                    }
                    if (exc is MyException) {
                        LogUtil.i(TAG, "getPlatform ${exc.errorBean.message}")
                    }
                }

            }
        )

    }

    override fun logoutCheck(token: String) {
        // This dialog is closed again in onSuccess, onError and onFinish.
        mView?.showProgressDialog()

        xryGetStartRequest(
            "sys/logoutCheck.json",
            addMac("token" to LoginManager.token),
            object : JsonCallback<ComResult<CancleTextBean>>() {

                override fun onSuccess(response: Response<ComResult<CancleTextBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()

                    // showcheckData runs even when the body or its result is null, so the view
                    // gets a nullable bean; the activity ignores it and opens the password
                    // confirmation screen.
                    mView?.showcheckData(response?.body()?.result)
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<CancleTextBean>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()

                    var exc = if (response != null) {
                        response.exception
                    } else {
                        null
                    }
                    if (exc is MyException) {
                        LogUtil.i(TAG, "getPlatform ${exc.errorBean.message}")
                    }
                }

            }
        )
    }
}
