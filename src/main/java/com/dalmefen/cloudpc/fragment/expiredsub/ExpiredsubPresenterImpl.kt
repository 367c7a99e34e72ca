/*
 * Fetches SubBean records from computer/listAutorenewResource.json, sending the login token and an
 * overTime flag, and passes them to the attached view. Both callbacks hide the progress dialog
 * first. On success the view gets the body's result, which may be null. On error the view gets
 * null only when the exception is a MyException.
 */
package com.dalmefen.cloudpc.fragment.expiredsub

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.yoursub.SubBean
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class ExpiredsubPresenterImpl : BasePresenterImpl<ExpiredsubContract.ExpiredsubView>() ,ExpiredsubContract.ExpiredsubPresenter  {

    override fun listAutorenewResource(overTime: String) {
        xryGetStartCacheRequest<ComResult<ArrayList<SubBean>>>("computer/listAutorenewResource.json",
            addMac("token" to LoginManager.token,"overTime" to overTime),
            object : JsonCallback<ComResult<ArrayList<SubBean>>>() {
                override fun onSuccess(response: Response<ComResult<ArrayList<SubBean>>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // If the response or its body is null, showyouSub is not called, so the view's
                    // refresh header is not stopped.
                    response?.body()?.run {
                        mView?.showyouSub(result)
                    }
                }

                override fun onError(response: Response<ComResult<ArrayList<SubBean>>>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val exception = response.exception
                    // Any other exception returns here without calling showyouSub, so the view
                    // neither stops its refresh nor receives null.
                    if (exception !is MyException) {
                        return
                    }
                    mView?.showyouSub(null)
                }
            })
    }
}
