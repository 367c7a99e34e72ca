/*
 * Callback for a SimpleResult request whose success handler only hands the response to
 * JsonCallback's own onSuccess, adding nothing.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult

class CusKeyboardPanelAddUseHistoryRecordClosure : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult?>?) {
        super.onSuccess(response)
    }
}
