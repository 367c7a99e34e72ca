/*
 * Handles the reply to a disk repair request. A loading indicator is shown on start and hidden on
 * finish. The success callback runs on a successful response, and a MyException failure is shown
 * as a toast.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.view.WinLoading


class MyAssetLabbyViewRepairDiskClosure(private val view: MyAssetLabbyView, private val successCallback: Function0<Unit>) : JsonCallback<SimpleResult>() {
    override fun onStart(request: Request<SimpleResult, out Request<*, *>>?) {
        super.onStart(request)
        view.findViewById<WinLoading>(R.id.loading)?.show()
    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // Unlike the attach and detach handlers, no body is read and no disk job is started; only
        // a non-null message() triggers the callback.
        response?.message()?.let {
            successCallback.invoke()
        }
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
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
