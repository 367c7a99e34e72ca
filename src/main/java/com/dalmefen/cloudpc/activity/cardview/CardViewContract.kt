/*
 * Declares empty view and presenter interfaces for the gift card screen, adding nothing to their
 * base types.
 */
package com.dalmefen.cloudpc.activity.cardview

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface CardViewContract {
    /**
     * 礼品卡界面显示
     *
     */
    interface CardViewView : BaseView {

    }

    /**
     * 礼品卡界面逻辑
     *
     */
    interface CardViewPresenter : BasePresenter<CardViewView> {

    }
}
