/*
 * Sends the encoded password and the login token to "user/checkPassword.json", with the parameters
 * first passed through addMac, and reports the outcome to the attached view. A response with a
 * body calls checkSuccess, and an error carrying MyException shows its message as a toast. mView
 * is nullable, so when no view is attached the result is dropped.
 */
package com.dalmefen.cloudpc.activity.confirmpass

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.addMac

class ConfirmPasswordPresenterImpl : BasePresenterImpl<ConfirmPasswordContract.ConfirmPasswordView>() , ConfirmPasswordContract.ConfirmPasswordPresenter {
    override fun checkPassword(password: String) {
        xryPostStartRequest("user/checkPassword.json", addMac(
                "token" to LoginManager.token,
                "password" to password
        ), object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Both checks must pass; with a null response or body, nothing is sent to the
                // view.
                if(response!=null){
                    if(response.body()!=null){
                        mView?.checkSuccess()
                    }
                }
            }
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val e: Throwable? = response?.exception
                // Other failures get no toast from this method; only a MyException has a message
                // to show.
                if (e is MyException) {
                    val bean = e.errorBean
                    mView?.showToast(bean.message)
                }
            }
        })
    }

}
