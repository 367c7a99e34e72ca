/*
 * Sends two ticket requests through xryGetStartRequest and reports each outcome to the attached
 * BuyDiskView. getListByTicket looks up the data for a ticket number and hands the parsed result
 * to showData. useTimeTicket applies a ticket to a resource and calls showsuccess. Both send the
 * login token through addMac and call showError on failure. Every view call goes through the
 * nullable mView, so it is skipped when no view is attached.
 */
package com.dalmefen.cloudpc.activity.buydisk

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.activity.buycomputer.BuyComputerData
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class BuyDiskPresenterImpl : BasePresenterImpl<BuyDiskContract.BuyDiskView>(), BuyDiskContract.BuyDiskPresenter {

    override fun getListByTicket(ticketNumber: String) {
        xryGetStartRequest(
            "ticket/getListByTicket.json",
            addMac(
                "ticketNumber" to ticketNumber,
                "token" to LoginManager.token
            ),
            object : JsonCallback<ComResult<BuyComputerData>>() {

                override fun onSuccess(response: Response<ComResult<BuyComputerData>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    // If the body or its result is null, neither showData nor showError runs, so
                    // the view gets no callback.
                    result?.result?.let {
                        mView?.showData(it)
                    }
                }

                override fun onError(response: Response<ComResult<BuyComputerData>>?) {
                    super.onError(response)
                    response?.exception
                    mView?.showError()
                }
            })
    }

    override fun useTimeTicket(ticketId: String, resourceId: String, resourceType: String) {
        xryGetStartRequest(
            "ticket/useTimeTicket.json",
            addMac(
                "ticketId" to ticketId,
                "resourceId" to resourceId,
                "resourceType" to resourceType,
                "token" to LoginManager.token
            ),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Success is reported whenever a body was parsed, whatever that body contains.
                    // A null response or body produces no view callback at all.
                    if (response != null && response.body() != null) {
                        mView?.showsuccess()
                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    response?.exception
                    mView?.showError()
                }
            })
    }
}
