/*
 * Declares the main screen's contract: the presenter starts version, startup-report, free-host and
 * login-way requests, and the view receives the version and free-host results.
 */
package com.dalmefen.cloudpc.activity.main

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface MainContract {
    interface MainView : BaseView {
        /**
         * 是否有新版本
         */
        fun showNewVersion(hasNewVersion:Boolean)

        /**
         * 弹窗内容
         * @param freeHost
         */
        fun showFreeHostInfo(freeHost:FreeHostEntity)
    }

    interface MainPresenter : BasePresenter<MainView> {
        /**
         * 查听app版本
         */
        fun checkVersion(versionCode: Int)
        /**
         * deviceId is nullable, so a report can be made without one.
         */
        fun appOpenInfo(isOpen: Boolean, netType: String, deviceId: String?)
        //获取免费主机信息
        fun freeHostPopupInfo()
        fun listLoginWay()
    }

}
