/*
 * Loads the disk list for one computer from either of two endpoints and passes it to the attached
 * SelectDiskView. Each request sends the login token and the computer id through addMac. It shows
 * the progress dialog in onStart and hides it in onFinish, which OkGo calls after both success and
 * error. Every failure path ends in showDiskList(null): an error callback, a missing body or a
 * null result. The view alone decides how an empty answer looks.
 */
package com.dalmefen.cloudpc.activity.selectdisk

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.disk.DiskData
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class SelectDiskPresenterImpl : BasePresenterImpl<SelectDiskView>(), SelectDiskPresenter {

    /**
     * The view is reached through the nullable mView, so a callback that arrives while mView is
     * null does nothing.
     */
    override fun listDiskByComputerId(computerId: String) {
        xryGetStartRequest("disk/listDiskByComputerId.json", addMac("token" to LoginManager.token, "computerId" to computerId), object : JsonCallback<ComResult<MutableList<DiskData>>>() {
            override fun onStart(request: Request<ComResult<MutableList<DiskData>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<MutableList<DiskData>>>?) {
                super.onSuccess(response)
                // A null body and a null result both fall through to showDiskList(null); an empty
                // but non-null list is passed on as it is.
                response?.body()?.let { r ->
                    r.result?.let { re ->
                        mView?.showDiskList(re)
                    } ?: mView?.showDiskList(null)
                } ?: mView?.showDiskList(null)
            }

            override fun onError(response: Response<ComResult<MutableList<DiskData>>>?) {
                super.onError(response)
                mView?.showDiskList(null)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * Uses the same callback shape and the same showDiskList target as listDiskByComputerId, so
     * the view cannot tell which of the two requests answered.
     */
    override fun listAttachDiskByComputerId(computerId: String) {
        xryGetStartRequest("disk/listAttachDiskByComputerId.json", addMac("token" to LoginManager.token, "computerId" to computerId), object : JsonCallback<ComResult<MutableList<DiskData>>>() {
            override fun onStart(request: Request<ComResult<MutableList<DiskData>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<MutableList<DiskData>>>?) {
                super.onSuccess(response)
                response?.body()?.let { r ->
                    r.result?.let { re ->
                        mView?.showDiskList(re)
                    } ?: mView?.showDiskList(null)
                } ?: mView?.showDiskList(null)
            }

            override fun onError(response: Response<ComResult<MutableList<DiskData>>>?) {
                super.onError(response)
                mView?.showDiskList(null)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

}
