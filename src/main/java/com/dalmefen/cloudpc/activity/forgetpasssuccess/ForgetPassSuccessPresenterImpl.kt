/*
 * Presenter with no behaviour of its own, relying entirely on BasePresenterImpl.
 */
package com.dalmefen.cloudpc.activity.forgetpasssuccess

import com.dalmefen.cloudpc.base.BasePresenterImpl

class ForgetPassSuccessPresenterImpl : BasePresenterImpl<ForgetPassSuccessContract.ForgetPassSuccessView>() , ForgetPassSuccessContract.ForgetPassSuccessPresenter {

}
