/*
 * Empty view and presenter contracts that bind the success screen to its presenter type.
 */
package com.dalmefen.cloudpc.activity.forgetpasssuccess

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface ForgetPassSuccessContract {

    interface ForgetPassSuccessView : BaseView

    interface ForgetPassSuccessPresenter : BasePresenter<ForgetPassSuccessView>
}
