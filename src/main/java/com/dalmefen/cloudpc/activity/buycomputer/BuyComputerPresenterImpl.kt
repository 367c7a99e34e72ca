/*
 * Runs the two ticket requests for the buy-computer screen. getListByTicket fetches the offers for
 * a ticket number and hands the decoded BuyComputerData to showData, or calls showError on
 * failure. useTimeTicket applies a ticket to a chosen resource and calls showsuccess, or shows the
 * server's message as a toast. Both requests add the login token and pass their parameters through
 * addMac.
 */
package com.dalmefen.cloudpc.activity.buycomputer

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class BuyComputerPresenterImpl : BasePresenterImpl<BuyComputerContract.BuyComputerView>(),BuyComputerContract.BuyComputerPresenter {
    override fun getListByTicket(ticketNumber: String) {
        this@BuyComputerPresenterImpl.xryGetStartRequest(
            "ticket/getListByTicket.json",
            addMac(
                "ticketNumber" to ticketNumber,
                "token" to LoginManager.token
            ),
            object : JsonCallback<ComResult<BuyComputerData>>() {
                override fun onSuccess(response: Response<ComResult<BuyComputerData>>?) {
                    super.onSuccess(response)
                    var simpleResult = response?.body()
                    var buyComputerData = simpleResult?.result
                    // A response without a result calls neither showData nor showError, so the
                    // view stays as it was.
                    buyComputerData?.let {
                        mView?.showData(it)
                    }
                }

                // Every failure, whatever its exception, leads to the same showError call.
                override fun onError(response: Response<ComResult<BuyComputerData>>?) {
                    super.onError(response)
                    mView?.showError()
                }
            }
        )

    }

    /**
     * resourceType is sent exactly as given; the caller decides which values it takes.
     */
    override fun useTimeTicket(ticketId: String, resourceId: String, resourceType: String) {
        this@BuyComputerPresenterImpl.xryGetStartRequest(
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
                    // Success only needs a non-null body; its content is not checked.
                    response?.let {
                        it.body()?.let {
                            mView?.showsuccess()
                        }

                    }
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    var simpleResult = response?.exception
                    // Failures that are not a MyException show nothing to the user.
                    if(simpleResult is MyException)
                        mView?.showToast(simpleResult.errorBean.message)
                }
            }
        )
    }
}
