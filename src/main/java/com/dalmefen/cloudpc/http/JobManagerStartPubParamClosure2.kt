package com.dalmefen.cloudpc.http

import android.content.Context
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.loadDrawable

class JobManagerStartPubParamClosure2(private val context: Context) : JsonCallback<Any>() {

    override fun onSuccess(response: Response<Any>?) {
        super.onSuccess(response)
        if (response != null) {
            val body = response.body() as ComResult?
            if (body != null) {
                // The cast is unchecked, so a result that is not a list of XrAdEntity fails later
                // when the loop reads its elements, not here.
                val xrAdEntityList = body.result as List<XrAdEntity>?
                if (xrAdEntityList != null) {
                    val mContext = this.context
                    XrAdUtil.parseAdList(xrAdEntityList)
                    for (adverEntity in xrAdEntityList) {
                        // load 图片搞缓存
                        loadDrawable(adverEntity.adverlocationpictureurl, mContext) { _ -> }
                    }
                    // The event goes out only after parseAdList has run and every image load has
                    // been started, and it is skipped entirely on a null response, body or list.
                    EventManager.sendEvent(Event(24))
                }
            }
        }
    }
}
