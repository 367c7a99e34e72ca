/*
 * Defines the feedback screen's two sides: the presenter fetches types and submits feedback, and
 * the view receives the type list through showData and completion through showSuccess.
 */
package com.dalmefen.cloudpc.activity.feedback

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface FeedBackContract {
    interface FeedBackView : BaseView {

        /*意见类型*/
        fun showData(gameTypes: MutableList<GameType>)
        /*成功*/
        fun showSuccess()
    }

    interface FeedBackPresenter : BasePresenter<FeedBackView> {
        /*网络请求意见类型*/
        fun getType()
        /*提交意见*/
        fun subFeedback(typeId: String, content: String, phone: String)

    }
}
