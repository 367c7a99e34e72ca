/*
 * Handles the server reply to a detach request. The loading indicator appears on start and is
 * hidden on finish. A successful body is shown as a toast, starts a disk job and then runs the
 * success callback. A MyException failure shows its error message.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.JobEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.view.WinLoading


class MyAssetLabbyViewDetachCptClosure(private val view: MyAssetLabbyView, private val successCallback: Function0<Unit>) : JsonCallback<ComResult<JobEntity>>() {

    override fun onStart(request: Request<ComResult<JobEntity>, out Request<*, *>>?) {
        super.onStart(request)
        view.findViewById<WinLoading>(R.id.loading).show()
    }

    override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
        super.onSuccess(response)
        // Nothing in this block runs when the body is null, so neither the toast nor the callback
        // fires.
        response?.body()?.let {
            CusToast.show(view.context, it.message)
            JobManager.startDiskJob(it.result?.jobId)
            successCallback.invoke()
        }
    }

    override fun onError(response: Response<ComResult<JobEntity>>?) {
        super.onError(response)
        // Other exception types, and a null response, produce no toast.
        response?.exception.let {
            if (it is MyException) {
                CusToast.show(view.context, it.errorBean.message)
            }
        }
    }

    override fun onFinish() {
        super.onFinish()
        view.findViewById<WinLoading>(R.id.loading).hide()
    }
}
