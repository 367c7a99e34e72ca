/*
 * Builds and sends the order list, remove and cancel requests for the all-orders view. Each method
 * puts the login token and its own fields through addMac, sends the result to an endpoint with
 * xryGetStartRequest, and on success calls the view through mView?, so nothing happens if no view
 * is attached. On error each callback runs only the base JsonCallback handling; the MyException
 * branch is empty and the view is not called.
 */
package com.dalmefen.cloudpc.fragment.allorder

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class AllOrderPresenterImpl : BasePresenterImpl<AllOrderContract.AllOrderView>(),
    AllOrderContract.AllOrderPresenter {

    /**
     * Page size is fixed at 15. Status is sent exactly as given, and the fragment always passes an
     * empty string.
     */
    override fun OrderList(page: Int, status: String) {
        val params = addMac("token" to LoginManager.token,
            "page" to page.toString(),
            "pageSize" to "15",
            "status" to status
        )
        xryGetStartRequest("order/list.json",params, object : JsonCallback<ComResult<OrderBean>>() {
            override fun onSuccess(response: Response<ComResult<OrderBean>>?) {
                super.onSuccess(response)
                // The result is null when the response or body is missing; showOrder accepts null
                // and still ends the refresh animations.
                mView?.showOrder(response?.body()?.result)
            }


            override fun onError(response: Response<ComResult<OrderBean>>) {
                super.onError(response)
                when(response.exception){
                    is MyException ->{

                    }
                }
            }
        })
    }


    override fun remove(orderNumber: String) {
        val params = addMac(
                "token" to LoginManager.token,
                "orderNumber" to orderNumber
        )

        xryGetStartRequest("order/remove.json",params, object : JsonCallback<ComResult<OrderBean>>() {

            override fun onSuccess(response: Response<ComResult<OrderBean>>?) {
                super.onSuccess(response)
                // 0 tells the view the order was removed, which picks the delete toast.
                mView?.removeCancleSuccess(0)
            }

            override fun onError(response: Response<ComResult<OrderBean>>) {
                super.onError(response)
                when(response.exception){
                    is MyException ->{
                    }
                }
            }
        })
    }

    override fun cancel(orderNumber: String) {
        val params = addMac(
                "token" to LoginManager.token,
                "orderNumber" to orderNumber

        )
        xryGetStartRequest("order/cancel.json",params, object : JsonCallback<ComResult<OrderBean>>() {

            override fun onSuccess(response: Response<ComResult<OrderBean>>?) {
                super.onSuccess(response)
                // 1 tells the view the order was cancelled, which picks the cancel toast.
                mView?.removeCancleSuccess(1)
            }

            override fun onError(response: Response<ComResult<OrderBean>>) {
                super.onError(response)
                when(response.exception){
                    is MyException ->{

                    }
                }
            }
        })
    }




}
