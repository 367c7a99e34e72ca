/*
 * Drives the forgot-password verification steps on the server: fetching a block-puzzle slide
 * captcha, checking the user's slide, requesting an emailed code and verifying that code. Each
 * method builds its parameters with addMac, sends an xry request and answers through a
 * JsonCallback. Results go back only through mView, which every call reaches with ?. so that a
 * detached view just drops the result. The steps share no state here; any value needed by a later
 * call, such as the captcha verification passed to getCode, has to come in from the view.
 */
package com.dalmefen.cloudpc.activity.forgetpass

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.view.verification.CheckBean

class ForgetPassPresenterImpl : BasePresenterImpl<ForgetPassContract.ForgetPassView>(), ForgetPassContract.ForgetPassPresenter {


    /**
     * Shows the progress dialog first and hides it in both onSuccess and onError, so the dialog
     * never stays up. showBlockPuzzle runs only when the body and its result are both non-null;
     * otherwise the dialog just closes.
     */
    override fun slideGeyPic() {
        mView?.showProgressDialog()
        xryPostStartRequest("code/slideGeyPic.json", addMac("captchaType" to "blockPuzzle"), object : JsonCallback<ComResult<CheckBean>>() {

            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.let {
                    it.result?.let { checkBean ->
                        mView?.showBlockPuzzle(checkBean)
                    }
                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
            }
        })
    }

    /**
     * pointStr is not sent to the server. It is handed back to the view unchanged with the checked
     * result so the view can pair the answer with the points it sent.
     */
    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        xryPostStartRequest("code/slideCheckPic.json", addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken), object : JsonCallback<ComResult<CheckBean>>() {

            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let { checkbean ->
                        mView?.CheckPic(checkbean, pointStr)
                    }
                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                // let is called without ?., so the block still runs when the response or its
                // exception is null; null fails the MyException check and takes the
                // generic-message branch.
                response?.exception.let { baseeException ->
                    if (baseeException is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 ${baseeException.errorBean.message}")
                        mView?.getError(baseeException.errorBean.message)
                    } else {
                        // Falls back to an empty message when the view or its context is gone.
                        mView?.getError(mView?.getContext()?.getString(R.string.getcodefail) ?: "")
                    }
                }
            }
        })
    }

    /**
     * The phone argument is sent under the "email" key. On success only a log line is written and
     * the view is not told; only failures reach it, through getCodeError.
     */
    override fun getCode(phone: String, captchaVerification: String) {
        xryPostStartRequest("code/codeImage.json", addMac("email" to phone, "sildeCode" to captchaVerification), object : JsonCallback<ComResult<String>>() {

            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    if (null != it.result) {
                        LogUtil.i(TAG, "验证码发送成功")
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                response?.exception.let { baseeException ->
                    if (baseeException is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 ${baseeException.errorBean.message}")
                        mView?.getCodeError(baseeException.errorBean.message)
                    } else {
                        mView?.getCodeError(mView?.getContext()?.getString(R.string.getcodefail) ?: "")
                    }
                }
            }
        })
    }

    /**
     * Uses a GET, unlike the other requests. Any non-null body counts as success whatever it
     * holds, so the server's rejection has to arrive through onError.
     */
    override fun judgePhoneCode(phone: String, phoneCode: String, clear: String) {
        xryGetStartRequest("code/judgeEmailCode.json", addMac("email" to phone, "emailCode" to phoneCode, "clear" to clear), object : JsonCallback<SimpleResult>() {

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    LogUtil.i(TAG, "judgePhoneCode")
                    mView?.judgePhoneSuccess()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                response?.exception.let { baseeException ->
                    if (baseeException is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 ${baseeException.errorBean.message}")
                        // Server-reported errors go to showErrorWarning. Every other failure goes
                        // to getCodeError with a fixed literal message instead of a string
                        // resource.
                        mView?.showErrorWarning(baseeException.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            }
        })
    }
}
