/*
 * Requests the deduction rules for the logged-in user and hands them to the view. The GET
 * parameters hold the token and type 2 and are built with addMac. A successful reply with a
 * non-null result reaches showData, and server errors are logged. Success, finish and error each
 * hide the progress dialog.
 */
package com.dalmefen.cloudpc.activity.subscriptions

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.activity.accountcancle.RulesBean
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.TAG
import com.dalmefen.cloudpc.utils.addMac

class SubscriptionsPresenterImpl : BasePresenterImpl<SubscriptionsContract.SubscriptionsView>(),
    SubscriptionsContract.SubscriptionsPresenter {

    override fun getCptRules() {
        xryGetStartRequest(
            "activity/getCptRules.json",
            addMac(
                "token" to LoginManager.token,
                "type" to "2"
            ),
            object : JsonCallback<ComResult<List<RulesBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<RulesBean>>>?) {
                    super.onSuccess(response)
                    // The dialog is hidden again in onFinish. Each call goes through the nullable
                    // mView, so a null view is skipped.
                    mView?.hideProgressDialog()
                    // A missing body or null result skips showData, which leaves the activity's
                    // rules text as it was.
                    response?.body()?.result?.let {
                        mView?.showData(it)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<ComResult<List<RulesBean>>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val e = response?.exception
                    // 记录服务端返回的错误信息
                    if (e is MyException) {
                        LogUtil.i(
                            TAG,
                            "getPlatform " + e.errorBean.message
                        )
                    }
                }
            })
    }
}
