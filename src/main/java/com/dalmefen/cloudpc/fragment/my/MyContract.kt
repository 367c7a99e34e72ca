/*
 * Pairs a view that redraws itself with a presenter that fetches user info for a token.
 */
package com.dalmefen.cloudpc.fragment.my

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface MyContract {

    interface MyView : BaseView{
        fun initView()
    }

    interface MyPresenter : BasePresenter<MyView> {
        fun getUserInfo(token: String)
    }
}
