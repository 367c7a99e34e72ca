/*
 * Pairs the cancel-confirm screen with its presenter: the presenter takes an encoded password, and
 * the view hears LoginSuccess.
 */
package com.dalmefen.cloudpc.activity.cancleconfirm

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface CancleConfirmContract {
    interface CancleConfirmPresenter : BasePresenter<CancleConfirmView> {
        fun logout(password: String)
    }

    interface CancleConfirmView : BaseView {
        fun LoginSuccess()
    }
}
