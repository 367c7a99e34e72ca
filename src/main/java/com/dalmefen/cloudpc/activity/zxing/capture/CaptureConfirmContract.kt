/*
 * Links the confirm screen and its presenter: the view passes the scanned URL to confirmLogin, and
 * confirmSuccess reports success back.
 */
package com.dalmefen.cloudpc.activity.zxing.capture

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface CaptureConfirmContract {
    interface CaptureConfirmView : BaseView {
        fun confirmSuccess()
    }

    interface CaptureConfirmPresenter : BasePresenter<CaptureConfirmView> {
        fun confirmLogin(confirmUrl: String)
    }
}
