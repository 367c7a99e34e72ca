/*
 * Logout contract: the presenter takes a token, and the view is told when logout succeeds.
 */
package com.dalmefen.cloudpc.activity.set

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

class SetContract {
    interface SetPresenter : BasePresenter<SetView> {
        fun loginOut(token: String)
    }

    interface SetView : BaseView {
        fun loginOutSuccess()
    }
}
