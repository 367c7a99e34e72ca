/*
 * Sends the gift card password and the login token to ticket/bindGiftCard.json and reports the
 * outcome to the view. The parameters go through addMac before they are sent. The callback hides
 * the progress dialog on either outcome and passes the server's message to BindSuccess.
 */
package com.dalmefen.cloudpc.activity.bindcard

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class BindCardPresenterImpl : BasePresenterImpl<BindCardContract.BindCardView>(), BindCardContract.BindCardPresenter {

    override fun bindGiftCard(password: String) {
        this@BindCardPresenterImpl.xryGetStartCacheRequest(
            "ticket/bindGiftCard.json",
            addMac(
                "token" to LoginManager.token,
                "password" to password
            ),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    var body = response?.body()
                    // A null body leaves the screen open and shows no message.
                    if (body != null) {
                        mView?.BindSuccess(body.message)

                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    var simpleResult = response.exception
                    // Only a MyException carries a server message. Any other failure just hides
                    // the dialog and leaves the screen open.
                    if (simpleResult is MyException) {
                        mView?.BindSuccess(simpleResult.errorBean.message)

                    }
                }
            }
        )
    }
}
