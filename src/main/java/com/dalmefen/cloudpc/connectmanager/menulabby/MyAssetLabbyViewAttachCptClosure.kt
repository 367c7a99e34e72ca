/*
 * Handles the server reply to a request that attaches a disk. The view's loading indicator is
 * shown when the request starts and hidden when it finishes. A successful body starts a disk job
 * and then runs the caller's callback. A failure that carries a MyException shows its message as a
 * toast.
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


class MyAssetLabbyViewAttachCptClosure(private val view: MyAssetLabbyView, private val successCallback: Function0<Unit>) : JsonCallback<ComResult<JobEntity>>() {
    override fun onStart(request: Request<ComResult<JobEntity>, out Request<*, *>>?) {
        super.onStart(request)
        view.findViewById<WinLoading>(R.id.loading)?.show()
    }

    override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
        super.onSuccess(response)
        // Runs only when a body is present, and a null jobId is still passed on to startDiskJob.
        response?.body()?.let {
            JobManager.startDiskJob(it.result?.jobId)
            successCallback.invoke()
        }
    }

    override fun onError(response: Response<ComResult<JobEntity>>?) {
        super.onError(response)
        response?.exception.let {
            if (it is MyException) {
                CusToast.show(view.context, it.errorBean.message)
            }
        }
    }

    override fun onFinish() {
        super.onFinish()
        view.findViewById<WinLoading>(R.id.loading)?.hide()
    }
}
