/*
 * Callback for the request that checks the entered phone code. It shows the view's loading state
 * for the length of the request, runs the caller's action only on success, and shows a toast
 * saying the code is wrong on error.
 */
package com.dalmefen.cloudpc.view.dialog

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.toast

class ResetSystemPasswordViewJudgePhoneCodeClosure(
    private val view: ResetSystemPasswordView,
    private val onSuccessCallback: () -> Unit
) : JsonCallback<SimpleResult>() {

    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        view.showLoading()
    }

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        onSuccessCallback()
    }

    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
        // Only the message is shown here; the caller's action does not run, so the flow stops at
        // this step.
        view.context.toast(view.context.getString(R.string.toast_verifycodeerror))
    }

    override fun onFinish() {
        super.onFinish()
        // Runs after both success and error, matching the showLoading in onStart.
        view.hideLoading()
    }
}
