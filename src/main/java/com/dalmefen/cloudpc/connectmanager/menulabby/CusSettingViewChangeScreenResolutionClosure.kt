/*
 * Handles the reply to a screen resolution change request by showing the server's message as a
 * toast on the settings view.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.toast

class CusSettingViewChangeScreenResolutionClosure(private val view: CusSettingView) : JsonCallback<SimpleResult>() {

    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        // Nothing is shown if the response, body or message is null.
        response?.body()?.message?.let { view.context.toast(it) }
    }
}
