/*
 * Posts the password reset to user/forgetPwd.json with the new password, email and email code, and
 * reports the outcome to the attached view.
 */
package com.dalmefen.cloudpc.activity.setnewpass

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac

class SetNewPassPresenterImpl : BasePresenterImpl<SetNewPassContract.SetNewPassView>(), SetNewPassContract.SetNewPassPresenter{
    override fun forgetPwd(password: String,phone:String , code: String) {
        // The parameter named phone is sent under the key "email", and the activity fills it with
        // the email.
        xryPostStartRequest("user/forgetPwd.json", addMac("newPassword" to password,"email" to phone, "emailCode" to code), object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                // Success is reported only when both the response and its body are non-null. If
                // mView is null, nothing is shown.
                response?.body()?.let {
                    mView?.showSuccess()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                // Server errors that arrive as MyException are logged and show their errorBean
                // message. Any other failure passes an empty message to the view.
                if (exception is MyException) {
                    LogUtil.i(TAG, "修改 " +exception.errorBean.message)
                    mView?.showErrorWarning(exception.errorBean.message)
                } else {
                    mView?.showErrorWarning("")
                }
            }
        })
    }
}
