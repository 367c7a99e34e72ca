/*
 * Adds no behaviour beyond BasePresenterImpl, and its nested interfaces are separate types from
 * the UsingContract ones it implements.
 */
package com.dalmefen.cloudpc.fragment.using

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.base.BaseView

class UsingPresenterImpl: BasePresenterImpl<UsingContract.UsingView>(), UsingContract.UsingPresenter {




    interface UsingView: BaseView {

    }

    interface UsingPresenter: BasePresenter<UsingView> {

    }
}
