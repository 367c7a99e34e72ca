/*
 * Rebuilds the shared CusKeyboardPanel.vMouseList from a server reply. Each entry is marked with
 * status 4, a default mouse id is chosen, and then onloadSuccess is called.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback

class CusKeyboardPanelLoadVMouseListClosure(private val onloadSuccess: () -> Unit) : JsonCallback<ComResult<List<ComKeyboardEntity>>>() {
    override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
        super.onSuccess(response)
        // With a null body or result, the list is left untouched and onloadSuccess is not called.
        response?.body()?.result?.run{
            CusKeyboardPanel.vMouseList.clear()
            forEach{
                // If several entries have defaultkey 1, the last one in the list wins.
                if (it.defaultkey == 1) {
                    CusKeyboardPanel.defaultVirtualMouseId = it.id
                }
                it.status = 4
                CusKeyboardPanel.vMouseList.add(it)
            }

            // The id is not reset before the loop, so an id from an earlier load survives when no
            // entry is marked default. It falls back to the first entry only if the id is still
            // -1.
            if (CusKeyboardPanel.defaultVirtualMouseId == -1) { //没有默认的 就给第一个
                // An empty list leaves the id at -1.
                if (CusKeyboardPanel.vMouseList.size > 0) {
                    CusKeyboardPanel.defaultVirtualMouseId = CusKeyboardPanel.vMouseList[0].id
                }
            }
            onloadSuccess()
        }
    }
}
