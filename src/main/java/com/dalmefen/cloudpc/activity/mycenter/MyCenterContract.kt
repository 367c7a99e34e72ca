/*
 * Pairs the profile screen's view, which can redraw itself through initView, with a presenter that
 * uploads an avatar and sends profile edits whose fields default to empty strings.
 */
package com.dalmefen.cloudpc.activity.mycenter

import android.net.Uri
import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface MyCenterContract {
    interface MyCenterView : BaseView {
        fun initView()
    }

    interface MyCenterPresenter : BasePresenter<MyCenterView> {
        fun userDataEdit(token:String,headPortrait:String? ="",nickname:String?="",province:String?="",city:String?="",erea:String?="",birthday:String?="",personalSign:String?="",gender:String?="")
        fun getImageURL(uri:Uri)
    }
}
