/*
 * Shows the server's reply message to a bitrate change as a toast, using the setting view's
 * context.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.utils.toast

class CusSettingViewChangeBitrateClosure(private val settingView: CusSettingView) :
    JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult?>?) {
        // The base callback runs first; a null response, body or message shows no toast.
        super.onSuccess(response)
        response?.body()?.message?.let {
            settingView.context.toast(it)
        }
    }
}
