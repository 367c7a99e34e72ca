/*
 * Pairs a view that receives a nullable list of SubBean records with a presenter that requests
 * them for a given overTime string.
 */
package com.dalmefen.cloudpc.fragment.expiredsub

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.fragment.yoursub.SubBean

interface ExpiredsubContract {

    interface ExpiredsubView : BaseView{
        fun showyouSub(mSubBean: MutableList<SubBean>?)
    }

    interface ExpiredsubPresenter : BasePresenter<ExpiredsubView> {
        fun listAutorenewResource(overTime:String)

    }
}
