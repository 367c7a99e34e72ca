/*
 * Declares the view and presenter interfaces that `RenameActivity` and `RenamePresenterImpl`
 * implement and share.
 */
package com.dalmefen.cloudpc.activity.rename

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface RenameContract {
    interface RenameView : BaseView {
        fun renameSuccess()
    }

    interface RenamePresenter : BasePresenter<RenameView> {
        /**
         * Every profile field except the token is nullable and defaults to "". Callers name just
         * the fields they change, as the activity does with `nickname`.
         */
        fun userDataEdit(token: String,
                         headPortrait: String? = "",
                         nickname: String? = "",
                         province: String? = "",
                         city: String? = "",
                         erea: String? = "",
                         birthday: String? = "",
                         personalSign: String? = "",
                         gender: String? = "")
    }
}
