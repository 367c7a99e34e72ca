/*
 * Declares the contract between the web screen and its presenter: the presenter reports a finished
 * daily task and loads the zone list, and the view receives the zone ping results.
 */
package com.dalmefen.cloudpc.activity.web

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.http.ZoneTestResult

class WebContract {

    interface WebPresenter : BasePresenter<WebAView> {
        //打卡上报
        fun taskOver(dailytaskid: String)

        //加载区域列表
        fun loadZoneList()
    }

    interface WebAView :
        BaseView {
        //显示zone ping值列表
        fun showZonePingResult(resultList: List<ZoneTestResult>?)
    }
}
