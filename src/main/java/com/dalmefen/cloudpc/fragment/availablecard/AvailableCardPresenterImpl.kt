/*
 * Sends the gift-card requests for the fragment and hands the replies back through mView.
 * bindGiftCard sends the token and a card password, and giftCardList sends the token and an isUse
 * filter; addMac wraps both parameter sets. Each callback first hides the progress dialog. A
 * bind's success message and its MyException message both go to BindSuccess, so the view reloads
 * after either one. A failed list request reaches the view only as the hidden dialog.
 */
package com.dalmefen.cloudpc.fragment.availablecard

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardContract.AvailableCardPresenter
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardContract.AvailableCardView
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class AvailableCardPresenterImpl :BasePresenterImpl<AvailableCardView>(), AvailableCardPresenter{
    override fun bindGiftCard(password : String) {

        xryGetStartCacheRequest(
            "ticket/bindGiftCard.json",
            addMac("token" to LoginManager.token, "password" to password),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // With a null body BindSuccess is not called, so the view neither toasts nor
                    // reloads.
                    response?.body()?.let { simpleResult ->
                        mView?.BindSuccess(simpleResult.message)
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Only MyException failures reach the view; any other error just hides the
                    // dialog.
                    if (exception is MyException) {
                        mView?.BindSuccess(exception.message)
                    }
                }
            }
        )
    }

    override fun giftCardList(isUse : String) {
        xryGetStartCacheRequest(
            "ticket/giftCardList.json",
            addMac("token" to LoginManager.token, "isUse" to isUse),
            object : JsonCallback<ComResult<TicketBean>>() {
                override fun onSuccess(response: Response<ComResult<TicketBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // The result may be null; showAvailableCard then skips the list update.
                    response?.body()?.let { simpleResult ->
                        mView?.showAvailableCard(simpleResult.result)
                    }
                }

                override fun onError(response: Response<ComResult<TicketBean>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    if (response.exception is MyException) {
                    }
                }
            }
        )
    }
}
