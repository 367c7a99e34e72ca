/*
 * Callback for the slide-check request. It passes the returned CheckBean, together with the point
 * string given at construction, to the caller's action, because the response does not carry that
 * string.
 */
package com.dalmefen.cloudpc.view.dialog

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.view.verification.CheckBean

class ResetSystemPasswordViewSlideCheckPicClosure(
    private val onSuccessCallback: (data: CheckBean, pointStr: String) -> Unit,
    private val pointStr: String
) : JsonCallback<ComResult<CheckBean>>() {

    override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
        super.onSuccess(response)
        // Nothing runs when the response, its body or its result is null.
        response?.body()?.result?.let { onSuccessCallback(it, pointStr) }
    }

    override fun onError(response: Response<ComResult<CheckBean>>?) {
        super.onError(response)
        response?.exception
    }
}
