/*
 * Declares the home screen's view/presenter pair: the presenter exposes four loading calls, and
 * the view exposes setters for a personal config list, message data and banner list.
 */
package com.dalmefen.cloudpc.fragment.home

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface HomeContract {

    interface CloudHomeView : BaseView {
        fun setSysConfigData(personalBeanList:List<PersonalBean>)
        fun setMesssageData(result:MessageBean?)
        fun setBannerData(mBannerData:List<BannerBean>)



    }

    interface CloudHomePresenter : BasePresenter<CloudHomeView> {
        fun sysConfig()
        fun noticeRemark()
        fun banners()
        fun sysConfigAndSimpleConfigs()



    }

}
