/*
 * Requests the zone list from information/zone.json with the login token, passed through addMac.
 * It then reports to the attached view either the result list or null on error.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class SelectZonePresenterImpl : BasePresenterImpl<SelectZoneView>(), SelectZonePresenter {
    override fun loadZoneList() {
        xryGetStartRequest("information/zone.json", ("token" to LoginManager.token).addMac(),
            object : JsonCallback<ComResult<MutableList<ZoneEntity>>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<ZoneEntity>>>?) {
                    // mView may be null once the view is detached, and the reply is then dropped.
                    super.onSuccess(response)
                    // A null body or result reaches the view as null, which the dialog treats as a
                    // failure.
                    mView?.showZoneList(response?.body()?.result)
                }

                override fun onError(response: Response<ComResult<MutableList<ZoneEntity>>>?) {
                    super.onError(response)
                    // Null tells the dialog to show the failure toast and close.
                    mView?.showZoneList(null)
                }
            })

    }

}
