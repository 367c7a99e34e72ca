/*
 * Sends the order-detail requests for the view. Each method makes one call to xryGetStartRequest
 * with its order endpoint and with the order number and LoginManager.token passed through addMac.
 * Each callback then reports back through mView. Loading passes the decoded OrderInfoBean to
 * showData. Cancel and remove only signal success and never read the response body. Every call on
 * the view goes through mView?., so a callback does nothing while mView is null.
 */
package com.dalmefen.cloudpc.activity.orderdetail

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.allorder.OrderBean
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class OrderDetailPresenterImpl : BasePresenterImpl<OrderDetailContract.OrderDetailView>(), OrderDetailContract.OrderDetailPresenter {
    override fun orderInfo(orderNumber: String) {
        xryGetStartRequest("order/orderInfo.json", addMac("orderNumber" to orderNumber, "token" to LoginManager.token), object : JsonCallback<ComResult<OrderInfoBean>>() {
            override fun onSuccess(response: Response<ComResult<OrderInfoBean>>?) {
                super.onSuccess(response)
                // If the response, its body or its result is null, showData is not called and the
                // view gets no other signal here.
                response?.body()?.let { body ->
                    body.result?.let {
                        mView?.showData(it)
                    }
                }
            }

            override fun onError(response: Response<ComResult<OrderInfoBean>>?) {
                super.onError(response)
                // Only the error path calls hideProgressDialog in this method; the success path
                // does not.
                mView?.hideProgressDialog()
                response?.exception
            }
        })
    }

    override fun cancel(orderNumber: String) {
        xryGetStartRequest("order/cancel.json", addMac("token" to LoginManager.token, "orderNumber" to orderNumber), object : JsonCallback<ComResult<OrderBean>>() {
            override fun onSuccess(response: Response<ComResult<OrderBean>>?) {
                super.onSuccess(response)
                // This runs for any successful response without looking at the body or its result.
                mView?.removeCancleSuccess()
            }

            override fun onError(response: Response<ComResult<OrderBean>>) {
                super.onError(response)
                response.exception is MyException
            }
        })
    }

    override fun remove(orderNumber: String) {
        xryGetStartRequest("order/remove.json", addMac("token" to LoginManager.token, "orderNumber" to orderNumber), object : JsonCallback<ComResult<OrderBean>>() {
            override fun onSuccess(response: Response<ComResult<OrderBean>>?) {
                super.onSuccess(response)
                // Like cancel, this reports success without reading the response body.
                mView?.removeSuccess()
            }

            override fun onError(response: Response<ComResult<OrderBean>>) {
                super.onError(response)
                response.exception is MyException
            }
        })
    }
}
