/*
 * Pairs the gift-card screen and its presenter: the view calls bindGiftCard with the password, and
 * the presenter replies through BindSuccess.
 */
package com.dalmefen.cloudpc.activity.bindcard

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface BindCardContract {
    interface BindCardPresenter : BasePresenter<BindCardView> {
        fun bindGiftCard(password: String)
    }

    interface BindCardView : BaseView {
        fun BindSuccess(message: String?)
    }
}
