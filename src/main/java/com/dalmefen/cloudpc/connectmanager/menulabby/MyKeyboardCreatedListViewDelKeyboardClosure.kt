/*
 * Response callback that runs callBack after a successful result and, on failure, shows the error
 * message as a toast, but only when the exception is a MyException.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.CusToast

class MyKeyboardCreatedListViewDelKeyboardClosure internal constructor(val callBack:(()->Unit), val view: MyKeyboardCreatedListView): JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        callBack.invoke()
    }
    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        // A null response or exception fails the is-check below, so nothing is shown.
        response?.exception.let {
            if (it is MyException ){
                CusToast.show(view.context, it.errorBean.message)
            }
        }
    }
}
