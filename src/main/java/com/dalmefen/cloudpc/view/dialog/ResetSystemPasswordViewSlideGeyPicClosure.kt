/*
 * Callback for the request that fetches a slide puzzle. It hands the returned CheckBean to the
 * caller's action and does nothing more on error than the base class does.
 */
package com.dalmefen.cloudpc.view.dialog

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.view.verification.CheckBean

class ResetSystemPasswordViewSlideGeyPicClosure(
    private val onSuccessCallback: (data: CheckBean) -> Unit
) : JsonCallback<ComResult<CheckBean>>() {

    override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
        super.onSuccess(response)
        // The action is skipped when the response, its body or its result is null.
        response?.body()?.result?.let { onSuccessCallback(it) }
    }

    override fun onError(response: Response<ComResult<CheckBean>>?) {
        super.onError(response)
    }
}
