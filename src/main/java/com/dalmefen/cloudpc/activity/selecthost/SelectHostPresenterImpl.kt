/*
 * Fetches the hosts a disk can attach to and passes them to SelectHostView. The request carries
 * the login token and the disk id through addMac. The progress dialog is shown in onStart and
 * hidden in onFinish, which OkGo calls after either outcome.
 */
package com.dalmefen.cloudpc.activity.selecthost

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.activity.computerdetail.VmDetailBean
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class SelectHostPresenterImpl : BasePresenterImpl<SelectHostView>(), SelectHostPresenter {

    override fun listAttachVMByDiskId(diskId: String) {
        // Every view call goes through the nullable mView, so answers that arrive while mView is
        // null are dropped.
        xryGetStartRequest("computer/listAttachVMByDiskId.json", addMac("token" to LoginManager.token, "diskId" to diskId), object : JsonCallback<ComResult<MutableList<VmDetailBean>>>() {
            override fun onStart(request: Request<ComResult<MutableList<VmDetailBean>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<MutableList<VmDetailBean>>>?) {
                super.onSuccess(response)
                // A missing body, a null result and a network error all become showHostList(null),
                // which the screen shows as its empty layout.
                response?.body()?.let { r ->
                    r.result?.let { re ->
                        mView?.showHostList(re)
                    } ?: mView?.showHostList(null)
                } ?: mView?.showHostList(null)
            }

            override fun onError(response: Response<ComResult<MutableList<VmDetailBean>>>?) {
                super.onError(response)
                mView?.showHostList(null)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

}
