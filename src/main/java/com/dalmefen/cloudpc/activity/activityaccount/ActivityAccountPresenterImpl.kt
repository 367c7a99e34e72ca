/*
 * Sends the two network requests behind the account-binding screen and reports to the attached
 * view, if any. listLoginWay fetches the available login ways and passes a non-null result list to
 * initLoginData; on failure it only logs the server message. bindThirdAccount shows a progress
 * dialog and sends the stored login token with the bind type and provider identifiers. It hides
 * the dialog on either outcome, then calls bindSuccess or shows the server's error message as a
 * toast.
 */
package com.dalmefen.cloudpc.activity.activityaccount

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeBean
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac

class ActivityAccountPresenterImpl : BasePresenterImpl<ActivityAccountContract.ActivityAccountView>()
    , ActivityAccountContract.ActivityAccountPresenter {

    override fun listLoginWay() {
        xryGetStartRequest("user/listLoginWay.json", addMac()
            , object : JsonCallback<ComResult<MutableList<LoginChangeBean>?>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<LoginChangeBean>?>>?) {
                    super.onSuccess(response)
                    // A null response, body or result list is skipped, leaving the displayed list
                    // unchanged.
                    response?.body()?.result?.let {
                        mView?.initLoginData(it)
                    }
                }

                override fun onError(response: Response<ComResult<MutableList<LoginChangeBean>?>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException) {
                        // Only logged; the user sees no message when the list cannot be loaded.
                        LogUtil.i(TAG, "验证码发送失败 ${exception.errorBean.message}")
                    }
                }
            })
    }

    override fun bindThirdAccount(bindType:String,userid: String?,idToken: String?) {
        // The dialog shown here is hidden in both onSuccess and onError, so every finished request
        // dismisses it.
        mView?.showProgressDialog()
        xryGetStartRequest("user/bindThirdAccount.json",
            addMac("token" to LoginManager.token,"bindType" to bindType,"userid" to (userid?:""),"idToken" to (idToken?:""))
            , object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // Only a non-null body counts as success; with a null body the dialog closes
                    // but the screen stays open.
                    if(response.body()!=null){
                        mView?.bindSuccess()
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Only a MyException reaches the user as a toast; any other failure just
                    // dismisses the dialog.
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    }
                }
            })
    }
}
