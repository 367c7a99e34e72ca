/*
 * Sends the login screen's requests through xryPostStartRequest, with parameters passed through
 * addMac, and forwards the results to the view. Every view call is null-safe, so replies that
 * arrive after the view is gone are dropped. The captcha flow is slideGeyPic to fetch a puzzle and
 * then slideCheckPic to validate a slider move. login then posts the credentials with the captcha
 * result, and the view acts according to the response status. getCode requests a code for a phone
 * number and only logs success.
 */
package com.dalmefen.cloudpc.activity.login

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.view.verification.CheckBean
import org.json.JSONObject

class LoginPresenterImpl :
    BasePresenterImpl<LoginContract.LoginView>(), LoginContract.LoginPresenter {

    override fun slideGeyPic() {
        // Shown here and hidden first thing in both callbacks.
        mView?.showProgressDialog()
        xryPostStartRequest(
            "code/slideGeyPic.json", addMac(
                Pair("captchaType", "blockPuzzle")
            ), object : JsonCallback<ComResult<CheckBean>>() {
                override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                    super.onSuccess(response)

                    mView?.hideProgressDialog()
                    // A null response or body ends quietly, with the progress dialog already
                    // hidden.
                    response ?: return
                    val comResult = response.body() ?: return
                    comResult.result?.let {
                        mView?.showBlockPuzzle(it)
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
     * The request always names "blockPuzzle" as the type. pointStr is not sent; it is handed back
     * with the server result to CheckPic.
     */
    override fun slideCheckPic(captchaType: String,pointJson:String,slideToken:String,pointStr:String) {
        xryPostStartRequest(
            "code/slideCheckPic.json", addMac(
                Pair("captchaType", "blockPuzzle"),
                Pair("pointJson", pointJson),
                Pair("slideToken", slideToken)
            ), object : JsonCallback<ComResult<CheckBean>>() {
                override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                    super.onSuccess(response)

                    response ?: return
                    val comResult = response.body() ?: return
                    comResult.result?.let {
                        mView?.CheckPic(it,pointStr)
                    }

                }

                override fun onError(response: Response<ComResult<CheckBean>>?) {
                    super.onError(response)
                    val throwable = response?.exception
                    // A MyException carries the server's error message; any other failure gets a
                    // fixed failure text.
                    if (throwable is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 " + throwable.errorBean.message)
                        mView?.getError(throwable.errorBean.message)
                    } else {
                        mView?.getError("验证码发送失败")
                    }
                }
            })
    }

    override fun getCode(
        phone: String,
        captchaVerification: String
    ) {
        // On success this only logs; the view is told only about errors.
        xryPostStartRequest(
            "code/codeImage.json", addMac(
                Pair("phone", phone),
                Pair("sildeCode", captchaVerification)
            ), object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    response ?: return
                    val comResult = response.body() ?: return
                    comResult.result?.let {
                        LogUtil.i(TAG, "验证码发送成功")
                        return
                    }

                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    val throwable = response?.exception
                    if (throwable is MyException) {
                        LogUtil.i(TAG, "验证码发送失败 " + throwable.errorBean.message)
                        mView?.getCodeError(throwable.errorBean.message)
                    } else {
                        mView?.getCodeError("验证码发送失败")
                    }
                }
            })
    }

    /**
     * Uses a raw String callback because the outcome depends on the status field of the response.
     */
    override fun login(loginType: String?, email: String?, password: String?,sildeCode:String?) {
        xryPostStartRequest(
            "user/login.json", addMac(
                Pair("loginType", loginType ?: ""),
                Pair("email", email ?: ""),
                Pair("password", password ?: ""),
                Pair("sildeCode", sildeCode ?: ""),
            ), object : JsonCallback<String>() {
                // Progress is hidden in onSuccess, onFinish and onError, so it goes away on every
                // path.
                override fun onStart(request: Request<String, out Request<*, *>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")

                }

                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    val body = response.body()
                    mView?.hideProgressDialog()
                    // A missing "message" or "status" key makes getString throw. The outer catch
                    // then only prints the stack trace, and the view gets no callback.
                    try {
                        val json = JSONObject(body)
                        val message = json.getString("message")
                        // Android's getString turns a numeric status into text, so both 1 and "1"
                        // match the cases below.
                        val code = json.getString("status")
                        // Status "1" leads to setLoginData, "4" to startBindAccount and "2" to the
                        // server message. Any status without a case gets a generic failure toast.
                        when (code) {
                            "1" -> {
                                // A parse failure on the success path is logged, not shown to the
                                // user.
                                try {
                                    val loginBean = JSON.parseObject(json.getString("result"),
                                        LoginBean::class.java)
                                    loginBean?.let {
                                        mView?.setLoginData(it)
                                    }
                                } catch (e: Exception) {
                                    LogUtil.e(TAG, e.message, e)
                                }
                            }
                            "4" -> {
                                // This parse sits outside any inner try, so a failure here falls
                                // through to the outer catch.
                                val loginBean = JSON.parseObject(json.getString("result"),
                                    LoginBean::class.java)
                                if (null != loginBean) {
                                    mView?.startBindAccount(loginBean)
                                }
                            }
                            "3" -> {
                                var loginBindBean = JSON.parseObject(json.getString("result"),
                                    LoginBindBean::class.java)
                            }
                            "2" -> mView?.showErrorWarning(message)
                            else -> mView?.showToast("登录失败")



                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFinish() {
                    super.onFinish()

                    mView?.hideProgressDialog()
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)

                    mView?.hideProgressDialog()

                    // Only a MyException produces a toast; other errors just hide the progress
                    // dialog.
                    val throwable = response.exception
                    if (throwable is MyException) {
                        mView?.showToast(throwable.errorBean.message)
                    }
                }
            })
    }

}
