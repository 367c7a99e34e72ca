/*
 * Declares the empty view and presenter interfaces that AccountSafeActivity and
 * AccountSafePresenterImpl implement.
 */
package com.dalmefen.cloudpc.activity.accountsafe

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface AccountSafeContract {
    interface AccountSafeView :BaseView{ }

    interface AccountSafePresenter : BasePresenter<AccountSafeView>{ }
}
