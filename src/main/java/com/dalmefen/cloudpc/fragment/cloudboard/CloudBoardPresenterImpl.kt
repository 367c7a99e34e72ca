/*
 * Sends the two requests behind the cloud board screen and hands each result to the attached view.
 * Both send parameters built by addMac from the login token, and the topology request also sends
 * the zone id. A missing body, a missing result or an error all reach the view as null, so the
 * view handles failure and empty data in one place.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.utils.addMac

class CloudBoardPresenterImpl : BasePresenterImpl<CloudBoardView>(), CloudBoardPresenter {
    override fun loadZone() {
        xryGetStartCacheRequest(
            "information/zone.json",
            addMac("token" to LoginManager.token),
            object : JsonCallback<ComResult<MutableList<ZoneEntity>>>() {
            override fun onStart(request: Request<ComResult<MutableList<ZoneEntity>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // Only the zone request shows a progress dialog; onFinish hides it again.
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<ComResult<MutableList<ZoneEntity>>>?) {
                super.onSuccess(response)
                // If the result is null the elvis branch runs and reports null, the same as
                // onError does.
                response?.body()?.result?.let { mView?.showZoneList(it) } ?: kotlin.run {
                    mView?.showZoneList(null)
                }
            }

            override fun onError(response: Response<ComResult<MutableList<ZoneEntity>>>?) {
                super.onError(response)
                mView?.showZoneList(null)
            }

            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    override fun netTopology(zoneid: String) {
        xryGetStartCacheRequest(
            "/network/netTopology.json",
            addMac("token" to LoginManager.token, "zoneId" to zoneid),
            object : JsonCallback<ComResult<RouterEntity>>() {
            override fun onSuccess(response: Response<ComResult<RouterEntity>>?) {
                super.onSuccess(response)
                // No progress dialog for topology; a null result or an error reaches the view as
                // showNetTopology(null), which shows the placeholder list.
                response?.body()?.result?.let { mView?.showNetTopology(it) } ?: kotlin.run {
                    mView?.showNetTopology(null)
                }
            }

            override fun onError(response: Response<ComResult<RouterEntity>>?) {
                super.onError(response)
                mView?.showNetTopology(null)
            }
        })
    }
}
