/*
 * Sends the subscription-list request and the two cancel requests, then reports each result to the
 * attached view. Every request carries LoginManager.token plus one parameter, wrapped by addMac.
 * Both cancel calls show a progress dialog on start and hide it on finish, and they toast the
 * server message on a MyException error. On success they call listAutorenewResource again, so the
 * view receives a fresh list.
 */
package com.dalmefen.cloudpc.fragment.yoursub

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class YourSubPresenterImpl : BasePresenterImpl<YourSubContract.YourSubView>(), YourSubContract.YourSubPresenter {

    override fun listAutorenewResource(overTime: String) {
        // The list uses the cache variant of the request helper, while the two cancel calls use
        // the plain one.
        xryGetStartCacheRequest("computer/listAutorenewResource.json", addMac("token" to LoginManager.token,"overTime" to overTime), object : JsonCallback<ComResult<ArrayList<SubBean>>>() {
            override fun onSuccess(response: Response<ComResult<ArrayList<SubBean>>>?) {
                super.onSuccess(response)
                // Hides any dialog that is still showing, for example one left by a cancel call;
                // this method never shows one itself.
                mView?.hideProgressDialog()
                // A missing body sends nothing to the view, while a body whose result is null
                // reaches showyouSub as null.
                response?.body()?.apply {
                    mView?.showyouSub(this.result)
                }

            }

            override fun onError(response: Response<ComResult<ArrayList<SubBean>>>) {
                super.onError(response)
                mView?.hideProgressDialog()
                (response.exception as? MyException)?.run {
                    mView?.showyouSub(null)
                }
            }
        })
    }

    override fun cancelAutoSignDisk(diskId:String) {
        xryGetStartRequest("disk/cancelAutoSignDisk.json", addMac("token" to LoginManager.token, "diskId" to diskId), object : JsonCallback<SimpleResult>() {
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Reloading after a successful cancel is how the changed state of the row reaches
                // the screen.
                listAutorenewResource("0")
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                (response.exception as? MyException)?.let {
                    // Shows the message carried in the exception's errorBean.
                    mView?.showToast( it.errorBean.message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // onFinish runs after both success and error, so the dialog opened in onStart is
                // hidden on either path.
                mView?.hideProgressDialog()
            }

        })

    }

    /**
     * Follows the same flow as cancelAutoSignDisk, but sends computerId to the computer endpoint.
     */
    override fun cancelAutoSignComputer(computerId: String) {
        xryGetStartRequest("computer/cancelAutoSignComputer.json", addMac("token" to LoginManager.token, "computerId" to computerId), object : JsonCallback<SimpleResult>() {
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                listAutorenewResource("0")
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                (response.exception as? MyException)?.let {
                    mView?.showToast( it.errorBean.message)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }

        })
    }


}
