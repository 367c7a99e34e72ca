/*
 * Contract for the auto-renew list: the presenter loads the list or cancels renewal by disk or
 * computer id, and the view receives the resulting list.
 */
package com.dalmefen.cloudpc.fragment.yoursub

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface  YourSubContract {

    interface YourSubView: BaseView {

        fun showyouSub(mSubBean: MutableList<SubBean>?)

    }

    interface YourSubPresenter: BasePresenter<YourSubView> {
        fun listAutorenewResource(overTime: String)
        fun cancelAutoSignDisk(diskId: String)
        fun cancelAutoSignComputer(computerId: String)
    }
}
