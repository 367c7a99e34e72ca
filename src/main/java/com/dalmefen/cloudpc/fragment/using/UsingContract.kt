/*
 * Declares the empty view and presenter interfaces that UsingFragment and UsingPresenterImpl
 * implement.
 */
package com.dalmefen.cloudpc.fragment.using

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface UsingContract {

    interface UsingView: BaseView {

    }

    interface UsingPresenter: BasePresenter<UsingView> {
    }
}
