/*
 * Presenter for the language settings screen; it adds nothing to its base implementation.
 */
package com.dalmefen.cloudpc.activity.locallanguage

import com.dalmefen.cloudpc.base.BasePresenterImpl

class LocalLanagePresenterImpl:BasePresenterImpl<LocalLanageContract.LocalLanageView>(), LocalLanageContract.LocalLanagePresenter {
}
