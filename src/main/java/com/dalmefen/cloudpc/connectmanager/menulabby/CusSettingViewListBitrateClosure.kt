/*
 * After the base handling, puts the bitrate list from a ComResult reply into the settings view's
 * quality adapter.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback

class CusSettingViewListBitrateClosure(private val view: CusSettingView) : JsonCallback<ComResult<List<BitRate>>>() {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Response<ComResult<List<BitRate>>>?) {
        super.onSuccess(response)
        ((response?.body() as ComResult<*>?)?.result as List<Nothing>?)?.let {
            view.qualiyAdapter?.setNewData(it)
        }
    }
}
