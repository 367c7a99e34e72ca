/*
 * Declares empty view and presenter interfaces that type the language settings screen's base
 * classes.
 */
package com.dalmefen.cloudpc.activity.locallanguage

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView

interface LocalLanageContract {
    interface LocalLanageView : BaseView {}

    interface LocalLanagePresenter : BasePresenter<LocalLanageView> {}
}
