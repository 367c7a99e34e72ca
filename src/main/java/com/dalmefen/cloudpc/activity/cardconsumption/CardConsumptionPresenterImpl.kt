/*
 * Fetches one page of gift card consumption records, ten per page, from ticket/giftCardInfo.json
 * and passes the outcome to the attached view. A successful reply hands over its result and a
 * failed one hands over null, so the view ends its loading state either way.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class CardConsumptionPresenterImpl : BasePresenterImpl<CardConsumptionContract.CardConsumptionView>(),
    CardConsumptionContract.CardConsumptionPresenter{
    override fun giftCardInfo(ticketNumber: String, page: Int) {
        xryGetStartCacheRequest("ticket/giftCardInfo.json", addMac(
            "token" to LoginManager.token,
            "page" to page.toString(),
            "pageSize" to "10",
            "ticketNumber" to ticketNumber
        ),
            object : JsonCallback<ComResult<CardConsumptionBean>>() {
            override fun onSuccess(response: Response<ComResult<CardConsumptionBean>>?) {
                super.onSuccess(response)
                // The result is null when the reply or its body is null. The call is skipped when
                // no view is attached.
                mView?.showCardConsumption(response?.body().takeIf { response != null }?.result)
            }

            override fun onError(response: Response<ComResult<CardConsumptionBean>>) {
                super.onError(response)
                mView?.showCardConsumption(
                    null
                )
            }
        })
    }
}
