/*
 * Pairs the about screen's view, which is told whether a newer version exists, with the presenter
 * that starts the version check.
 */
package com.dalmefen.cloudpc.activity.aboutus

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface AboutUsContract {
    interface AboutUsView:BaseView{
        fun showNewVersion(hasNewVersion: Boolean)
    }
    interface AboutUsPresenter : BasePresenter<AboutUsView> {
        fun checkVersion()
    }
}
