/*
 * Implements the presenter with one HTTP request per method, each built from addMac parameters.
 * Success handlers only hide the progress dialog or log, so no result reaches the view. On
 * failure, a MyException's errorBean message is forwarded to the view; other exceptions send a
 * fixed failure text instead. Every view call goes through mView?, so nothing is delivered while
 * no view is attached.
 */
package com.dalmefen.cloudpc.activity.setpasscode

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.TAG
import com.dalmefen.cloudpc.view.verification.CheckBean

class SetPassCodePresenterImpl : BasePresenterImpl<SetPassCodeContract.SetPassCodeView>(), SetPassCodeContract.SetPassCodePresenter {
    override fun slideGeyPic() {
        // The dialog is hidden in both onSuccess and onError, so it closes on either outcome.
        mView?.showProgressDialog()
        val addMac = addMac("captchaType" to "blockPuzzle")
        xryPostStartRequest("code/slideGeyPic.json", addMac, object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                response?.exception
            }
        })
    }

    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        // Only pointJson and slideToken come from the arguments; captchaType is fixed to
        // blockPuzzle as in slideGeyPic.
        val addMac = addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken)
        xryPostStartRequest("code/slideCheckPic.json", addMac, object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                val exception = response?.exception
                // A server-side error shows its message as a warning. Any other exception falls
                // back to getError with a fixed text, which the activity shows as a toast.
                if (exception is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + exception.errorBean.message)
                    mView?.showErrorWarning(exception.errorBean.message)
                } else {
                    mView?.getError("验证码发送失败")
                }
            }
        })
    }

    override fun getCode(phone: String, captchaVerification: String) {
        // The captcha verification string is sent under the key sildeCode, spelled as written.
        val addMac = addMac("phone" to phone, "sildeCode" to captchaVerification)
        xryPostStartRequest("code/codeImage.json", addMac, object : JsonCallback<ComResult<String?>>() {
            override fun onSuccess(response: Response<ComResult<String?>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                // A null result only skips the log line; nothing is reported to the view either
                // way.
                result?.let {
                    LogUtil.i(TAG, "验证码发送成功")
                }
            }

            override fun onError(response: Response<ComResult<String?>>?) {
                super.onError(response)
                val exception = response?.exception
                // Both branches use getCodeError here, unlike slideCheckPic and judgePhoneCode,
                // which send server messages to showErrorWarning.
                if (exception is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + exception.errorBean.message)
                    mView?.getCodeError(exception.errorBean.message)
                } else {
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }

    override fun judgePhoneCode(phone: String, phoneCode: String, clear: String) {
        val addMac = addMac("phone" to phone, "phoneCode" to phoneCode, "clear" to clear)
        // This is the only request sent with GET, and its body is parsed as SimpleResult rather
        // than ComResult.
        xryGetStartRequest("code/judgePhoneCode.json", addMac, object : JsonCallback<SimpleResult?>() {
            override fun onSuccess(response: Response<SimpleResult?>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    LogUtil.i(TAG, "judgePhoneCode")
                }
            }

            override fun onError(response: Response<SimpleResult?>?) {
                super.onError(response)
                val exception = response?.exception
                // Server errors go to showErrorWarning but other failures go to getCodeError, so
                // the view must handle both for this one request.
                if (exception is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + exception.errorBean.message)
                    mView?.showErrorWarning(exception.errorBean.message)
                } else {
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }
}
