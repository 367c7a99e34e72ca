/*
 * Sends the two gift card requests through xryGetStartCacheRequest and hands the replies back to
 * the attached view. Each request carries the login token plus one parameter, wrapped by addMac.
 * Every callback hides the progress dialog first and reaches the view through the nullable mView,
 * so nothing is shown if the view is gone.
 */
package com.dalmefen.cloudpc.fragment.unavailablecard

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.availablecard.TicketBean
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class UnavailableCardPresenterImpl : BasePresenterImpl<UnavailableCardContract.UnavailableCardView>(), UnavailableCardContract.UnavailableCardPresenter {

    override fun giftCardList(isUse: String) {
        xryGetStartCacheRequest("ticket/giftCardList.json",
                addMac("token" to LoginManager.token,
                        "isUse" to isUse
                ), object : JsonCallback<ComResult<TicketBean>>() {
            override fun onSuccess(response: Response<ComResult<TicketBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()

                // A null body skips the view call. Otherwise the result, which may itself be null,
                // goes to showAvailableCard.
                response?.body()?.let {
                    mView?.showAvailableCard(it.result)
                   }
            }

            override fun onError(response: Response<ComResult<TicketBean>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                // This branch is empty, so on error the view gets no list call.
                if (response.exception is MyException) {
                }
            }
        })
    }

    override fun bindGiftCard(password: String)  {
        xryGetStartCacheRequest("ticket/bindGiftCard.json",
                addMac("token" to LoginManager.token,
                        "password" to password
                ), object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()

                // The server message goes to BindSuccess, which toasts it and reloads the list.
                response?.body()?.let {
                    mView?.BindSuccess(it.message)
                }
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                mView?.hideProgressDialog()
                // Only a MyException reaches the view, and its message takes the same BindSuccess
                // path. Other errors just hide the dialog.
                if (response.exception is MyException)
                    (response.exception as MyException).run { mView?.BindSuccess(message) }
            }
        })
    }

}
