/*
 * A JsonCallback for untyped responses whose success handler only passes the response on to the
 * base JsonCallback.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.JsonCallback

class WebrtcConnectManagerListBitrateClosure internal constructor() : JsonCallback<Any>() {
    override fun onSuccess(response: Response<Any>) {
        super.onSuccess(response)
    }
}
