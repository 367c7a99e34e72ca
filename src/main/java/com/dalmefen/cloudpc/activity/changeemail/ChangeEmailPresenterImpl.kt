/*
 * Drives the change-email screen's network calls: fetching a slide-puzzle image, checking the
 * user's slide, requesting an email code and finally submitting the new address. Each method fires
 * one request whose parameters go through addMac, and its callback turns the ComResult reply into
 * a call on mView. No presenter method calls another, so the view drives the order between steps.
 * Every view call goes through mView?., so a reply that arrives while mView is null changes
 * nothing on screen, though changeEmail still stores the new address in LoginManager.
 */
package com.dalmefen.cloudpc.activity.changeemail

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.changeemail.ChangeEmailContract.ChangeEmailPresenter
import com.dalmefen.cloudpc.activity.changeemail.ChangeEmailContract.ChangeEmailView
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.view.verification.CheckBean

class ChangeEmailPresenterImpl : BasePresenterImpl<ChangeEmailView>(),
    ChangeEmailPresenter {
    /**
     * Sends token, new email and email code; on success the new email is stored and the view told,
     * on failure the view shows the server's message or a fixed failure text.
     */
    override fun changeEmail(email: String, emailCode: String) {
        // Uses a GET carrying the current LoginManager.token; if the response or its body is null,
        // onSuccess falls through without storing the email or notifying the view.
        xryGetStartRequest("user/changeEmail.json", addMac("token" to LoginManager.token, "email" to email, "emailCode" to emailCode), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        // A null result is treated like an empty success: nothing is logged, but
                        // the change is still stored and reported.
                        body.result?.let {
                            LogUtil.i(TAG, "检测成功")
                        }
                        LoginManager.eMail = email
                        mView?.changeEmailSuccess()
                        return
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val e = response?.exception
                if (e is MyException) {
                    // Only MyException carries a server message; any other failure of this request
                    // shows the fixed failure text.
                    LogUtil.i(TAG, "检测失败 " + e.errorBean.message)
                    mView?.showErrorWarning(e.errorBean.message)
                } else {
                    mView?.showToast(R.string.update_fail)
                }
            }
        })
    }


    /**
     * Posts the email with captchaVerification under the key sildeCode; a successful reply only
     * logs, and only when result is non-null, so the view hears from this call only on failure.
     */
    override fun getCode(email: String, captchaVerification: String) {
        xryPostStartRequest("code/codeImage.json", addMac("email" to email, "sildeCode" to captchaVerification), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        body.result?.let {
                            LogUtil.i(TAG, "验证码发送成功")
                        }
                        return
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val e = response?.exception
                // Failures always reach getCodeError: the server's message for MyException,
                // otherwise a fixed text.
                if (e is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + e.errorBean.message)
                    mView?.getCodeError(e.errorBean.message)
                }else{
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }

    /**
     * The progress dialog is shown before posting and hidden in both callbacks, so every finished
     * request closes it; a non-null CheckBean result opens the puzzle through showBlockPuzzle,
     * while an error only hides the dialog.
     */
    override fun slideGeyPic() {
        mView?.showProgressDialog()

        xryPostStartRequest("code/slideGeyPic.json", addMac("captchaType" to "blockPuzzle"), object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        body.result?.let {
                            mView?.showBlockPuzzle(it)
                        }
                        return
                    }
                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                mView?.hideProgressDialog()
                response?.exception
            }
        })
    }

    /**
     * Checks the user's slide by posting pointJson and slideToken with the captcha type fixed to
     * blockPuzzle; pointStr is not sent but handed back with the result through CheckPic, so the
     * view can pair the verdict with its own point data.
     */
    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        xryPostStartRequest("code/slideCheckPic.json", addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken), object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        body.result?.let {
                            mView?.CheckPic(it,pointStr)
                        }
                        return
                    }
                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                val e = response?.exception
                // Errors go through getCodeError, the same channel getCode uses.
                if (e is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + e.errorBean.message)
                    mView?.getCodeError(e.errorBean.message)
                }else{
                    mView?.getCodeError("验证码发送失败")
                }
            }
        })
    }
}
