/*
 * Callback for the send-code request. It shows the view's loading state from start to finish, runs
 * the caller's action only on success, and shows a toast saying the code could not be sent on
 * error.
 */
package com.dalmefen.cloudpc.view.dialog

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.toast

class ResetSystemPasswordViewGetCodeClosure(
    private val view: ResetSystemPasswordView,
    private val onSuccessCallback: () -> Unit
) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        view.showLoading()
    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // The caller's action runs after the base class has handled the response.
        onSuccessCallback()
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        view.context.toast(view.context.getString(R.string.toast_sendverifycodefailed))
    }

    /**
     * Hides the loading shown in onStart. OkGo calls onFinish after either success or error, so
     * loading never stays on screen.
     */
    override fun onFinish() {
        super.onFinish()
        view.hideLoading()
    }
}
