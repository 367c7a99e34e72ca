/*
 * Fetches the user profile for a token from sys/getUserInfo.json with the MAC added by addMac,
 * then redraws the attached view. On success, the result is stored through
 * LoginManager.initUserInfo before initView runs, so the header reads the fresh values.
 */
package com.dalmefen.cloudpc.fragment.my

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.appdata.UserInfoEntity
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class MyPresenterImpl : BasePresenterImpl<MyContract.MyView>(), MyContract.MyPresenter {
    override fun getUserInfo(token: String) {
        xryGetStartRequest(
            "sys/getUserInfo.json", addMac(
                "token" to token
            ), object : JsonCallback<ComResult<UserInfoEntity>>() {
                override fun onSuccess(response: Response<ComResult<UserInfoEntity>>) {
                    super.onSuccess(response)

                    // A null body skips both storing and redrawing.
                    response.body()?.let {
                        LoginManager.initUserInfo(it.result)
                        // Nothing is redrawn when no view is attached.
                        mView?.apply {
                            initView()
                        }
                    }


                }

                // The view redraws even on failure, showing whatever LoginManager already holds.
                override fun onError(response: Response<ComResult<UserInfoEntity>>) {
                    super.onError(response)
                    mView?.apply {
                        initView()
                    }
                }
            }
        )
    }
}
