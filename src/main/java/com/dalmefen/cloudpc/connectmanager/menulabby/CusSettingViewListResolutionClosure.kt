/*
 * After the base handling, puts the resolution list from a ComResult reply into the settings
 * view's resolution adapter.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback

class CusSettingViewListResolutionClosure(private val view: CusSettingView) : JsonCallback<ComResult<List<Resulation>>>() {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Response<ComResult<List<Resulation>>>?) {
        super.onSuccess(response)
        ((response?.body() as ComResult<*>?)?.result as List<Nothing>?)?.let {
            view.newResolutionAdapter?.setNewData(it)
        }
    }
}
