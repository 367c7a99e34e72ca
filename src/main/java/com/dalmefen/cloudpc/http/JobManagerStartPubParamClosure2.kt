/*
 * Handles a successful JSON response that carries a list of ad entries. The list goes to
 * XrAdUtil.parseAdList. Each entry's picture URL is then passed to loadDrawable with an empty
 * callback, which fetches the image ahead of use. Finally an EVENT_LOADEDALLAD event is sent.
 */
package com.dalmefen.cloudpc.http

import android.content.Context
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.loadDrawable

class JobManagerStartPubParamClosure2(private val context: Context) : JsonCallback<ComResult<MutableList<XrAdEntity>>>() {

    override fun onSuccess(response: Response<ComResult<MutableList<XrAdEntity>>>?) {
        super.onSuccess(response)
        if (response != null) {
            val body = response.body()
            if (body != null) {
                val xrAdEntityList = body.result
                if (xrAdEntityList != null) {
                    val mContext = this.context
                    XrAdUtil.parseAdList(xrAdEntityList)
                    for (adverEntity in xrAdEntityList) {
                        // load 图片搞缓存
                        adverEntity.adverlocationpictureurl.loadDrawable(mContext) { _ -> }
                    }
                    // This line runs only when the response, its body and its result are all
                    // non-null, so any null along that chain means no event is sent.
                    EventManager.sendEvent(Event(EventType.EVENT_LOADEDALLAD))
                }
            }
        }
    }
}
