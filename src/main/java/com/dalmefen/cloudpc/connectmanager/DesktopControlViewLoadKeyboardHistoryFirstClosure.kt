/*
 * Turns a paged keyboard-list HTTP response into a single-item callback. On success it passes the
 * first entry of the page's data. A missing body, missing result, empty page or request error
 * passes null instead.
 */
package com.dalmefen.cloudpc.connectmanager

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.ComPageEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback

class DesktopControlViewLoadKeyboardHistoryFirstClosure(private val callback: ((ComKeyboardEntity?) -> Unit)) :
    JsonCallback<ComResult<ComPageEntity<ComKeyboardEntity>>>() {
    override fun onSuccess(response: Response<ComResult<ComPageEntity<ComKeyboardEntity>>>?) {
        super.onSuccess(response)
        val pageData = response?.body()?.result
        if (pageData != null && !pageData.data.isNullOrEmpty()) {
            callback.invoke(pageData.data!![0])
        } else {
            callback.invoke(null)
        }
    }

    override fun onError(response: Response<ComResult<ComPageEntity<ComKeyboardEntity>>>?) {
        super.onError(response)
        callback.invoke(null)
    }

}
