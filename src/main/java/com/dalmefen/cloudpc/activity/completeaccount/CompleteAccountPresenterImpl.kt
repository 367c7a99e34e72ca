/*
 * Runs the complete-account screen's network calls: a slide-puzzle captcha fetched and checked, an
 * email code requested, a phone number checked and the account registered. Each method sends one
 * request with addMac parameters and maps the reply onto CompleteAccountView; none calls another,
 * so the view sets the order. The captcha and code calls decode ComResult replies, while register
 * reads a raw string and branches on its status itself. All view calls go through mView?., so
 * replies arriving while mView is null have no visible effect.
 */
package com.dalmefen.cloudpc.activity.completeaccount

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.completeaccount.CompleteAccountContract.CompleteAccountPresenter
import com.dalmefen.cloudpc.activity.completeaccount.CompleteAccountContract.CompleteAccountView
import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.view.verification.CheckBean
import org.json.JSONObject

class CompleteAccountPresenterImpl : BasePresenterImpl<CompleteAccountView>(),
    CompleteAccountPresenter {

    /**
     * The dialog is shown before the request and hidden in both callbacks; only a non-null
     * CheckBean result opens the puzzle, and a failure shows nothing beyond closing the dialog.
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
     * Posts the slide points and token with the type fixed to blockPuzzle; pointStr stays local
     * and is returned with the verdict through CheckPic.
     */
    override fun slideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        xryPostStartRequest("code/slideCheckPic.json", addMac("captchaType" to "blockPuzzle", "pointJson" to pointJson, "slideToken" to slideToken), object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        body.result?.let {
                            mView?.CheckPic(it, pointStr)
                        }
                        return
                    }
                }
            }

            override fun onError(response: Response<ComResult<CheckBean>>?) {
                super.onError(response)
                val e = response?.exception
                // Only a MyException reaches the view; any other failure of this check leaves the
                // screen as it is.
                if (e is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + e.errorBean.message)
                    mView?.getCodeError(e.errorBean.message)
                }
            }
        })
    }

    /**
     * Sends the email with captchaVerification under the key sildeCode. A successful send is only
     * logged, and only a MyException failure reaches getCodeError; any other outcome leaves the
     * view untouched.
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
                if (e is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + e.errorBean.message)
                    mView?.getCodeError(e.errorBean.message)
                }
            }
        })
    }

    /**
     * Uses a raw String callback rather than ComResult, so status, message and result are read by
     * hand. Each nullable argument is sent as an empty string when null, so all nine keys are
     * always present, and nickname goes out under userName; for example, a null thirdId is sent as
     * an empty thirdId.
     */
    override fun register(email: String, password: String, emailCode: String, registerType: String?, nickname: String?, headPortrait: String?,
                          thirdId: String?, thirdEmail: String?, thirdUserName: String?) {
        xryPostStartRequest("user/register.json", addMac(
            "email" to email,
            "password" to password,
            "emailCode" to emailCode,
            "registerType" to (registerType ?: ""),
            "userName" to (nickname ?: ""),
            "headPortrait" to (headPortrait ?: ""),
            "thirdId" to (thirdId ?: ""),
            "thirdEmail" to (thirdEmail ?: ""),
            "thirdUserName" to (thirdUserName ?: "")
        ), object : JsonCallback<String>() {
            // onStart shows the dialog with empty text; onSuccess and onError each hide it.
            override fun onStart(request: Request<String, *>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                // Any JSON or parse exception here, including a missing status key or a bad result
                // under status "4", lands in the outer catch, which only prints the stack trace;
                // the dialog is already hidden but the view gets no message.
                try {
                    val jsonObject = JSONObject(response.body())
                    // The value is discarded, but getString throws when message is absent, so such
                    // a reply goes straight to the catch.
                    jsonObject.getString("message")
                    val status = jsonObject.getString("status")
                    when (status) {
                        "1" -> {
                            // Status "1": a result parsed into a LoginBean goes to registSuccess;
                            // a parse exception is logged here and a null bean ends silently,
                            // neither with a message to the view.
                            try {
                                val loginBindBean = JSON.parseObject(jsonObject.getString("result"), LoginBean::class.java)
                                if (loginBindBean != null) {
                                    mView?.registSuccess(loginBindBean)
                                    return
                                }

                            } catch (e: Exception) {
                                LogUtil.e(TAG,e.message,e)
                            }
                            return
                        }
                        "4" -> {
                            // Status "4" passes the parsed bean to startActivityAccount; if
                            // parsing yields null, the when ends and nothing further happens.
                            val loginBindBean = JSON.parseObject(jsonObject.getString("result"), LoginBean::class.java)
                            if (loginBindBean != null) {
                                mView?.startActivityAccount(loginBindBean)
                                return
                            }
                        }
                        "2" -> {
                            // Status "2" shows the server's message; any other status shows the
                            // registerfail string, or an empty string when the view or its context
                            // is null.
                            val pwdErr = jsonObject.getString("message")
                            mView?.showErrorWarning(pwdErr)
                            return
                        }
                        else -> mView?.showErrorWarning(mView?.getContext()?.getString(R.string.registerfail)?:"")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val exception = response.exception
                // Only MyException failures are shown, as a toast; other errors just close the
                // dialog.
                if (exception is MyException) {
                    mView?.showToast(exception.errorBean.message)
                }
            }
        })
    }

    /**
     * Sends the phone number as a GET. A non-null result calls showErrorWarning with an empty
     * string, a MyException puts the server's message in the same place, and any other failure
     * goes to getCodeError instead.
     */
    override fun checkPhoneUse(phoneEd: String) {
        xryGetStartRequest("user/checkPhoneUse.json", addMac("phone" to phoneEd), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        body.result?.let {
                            LogUtil.i(TAG, "检测成功")
                            mView?.showErrorWarning("")
                        }
                    }
                }
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val e = response?.exception
                if (e is MyException) {
                    LogUtil.i(TAG, "检测失败 " + e.errorBean.message)
                    mView?.showErrorWarning(e.errorBean.message)
                } else {
                    mView?.getCodeError("检测失败")
                }
            }
        })
    }
}
