/*
 * Presenter for the account registration screen: it runs a slide-puzzle captcha, requests an email
 * code, checks whether a phone or email is already used, and submits the registration. Each
 * request goes through xryPostStartRequest or xryGetStartRequest with its parameters wrapped by
 * addMac. Results arrive asynchronously in JsonCallback overrides, which report back through the
 * nullable mView, so the UI is not touched once no view is attached. slideGeyPic supplies the
 * CheckBean that the view shows as a puzzle, and slideCheckPic returns the checked CheckBean
 * together with the caller's pointStr.
 */
package com.dalmefen.cloudpc.activity.register

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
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

class RegisterAccountPresenterImpl : BasePresenterImpl<RegisterAccountContract.RegisterAccountView>(), RegisterAccountContract.RegisterAccountPresenter {

    /**
     * The progress dialog is hidden in both onSuccess and onError, so it cannot stay open after
     * the call ends. Only a non-null body with a non-null result reaches showBlockPuzzle;
     * otherwise the dialog closes and nothing else is shown.
     */
    override fun slideGeyPic() {
        mView?.showProgressDialog()
        xryPostStartRequest("code/slideGeyPic.json", addMac(
            "captchaType" to "blockPuzzle"
        ), object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                mView?.hideProgressDialog()
                response?.body()?.let {
                    it.result?.let {
                        mView?.showBlockPuzzle(it)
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
     * The request always sends "blockPuzzle" as the captcha type, whatever captchaType holds.
     * pointStr is not sent; it is handed back to CheckPic alongside the result so the view can
     * pair the reply with the points it submitted.
     */
    override fun slideCheckPic(
        captchaType: String,
        pointJson: String,
        slideToken: String,
        pointStr: String
    ) {
        xryPostStartRequest("code/slideCheckPic.json", addMac(
            "captchaType" to "blockPuzzle",
            "pointJson" to pointJson,
            "slideToken" to slideToken
        ), object : JsonCallback<ComResult<CheckBean>>() {
            override fun onSuccess(response: Response<ComResult<CheckBean>>?) {
                super.onSuccess(response)
                response?.body()?.let { it ->
                    it.result?.let {
                        mView?.CheckPic(it,pointStr)
                    }
                }

            }

            // A MyException carries a server-side errorBean whose message goes to getCodeError.
            // Any other failure, such as a network error, shows a fixed message instead.
            override fun onError(response: Response<ComResult<CheckBean>>?) {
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
     * The captcha value travels under the key "sildeCode". Success is only logged and the view
     * gets no callback. On error, the view hears only about a MyException; other failures are
     * silent.
     */
    override fun getCode(email: String, captchaVerification: String) {
        xryPostStartRequest("code/codeImage.json", addMac(
            "email" to email,
            "sildeCode" to captchaVerification
        ), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let {
                        LogUtil.i(TAG, "验证码发送成功")
                    }
                }

            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val throwable = response?.exception
                if (throwable is MyException) {
                    LogUtil.i(TAG, "验证码发送失败 " + throwable.errorBean.message)
                    mView?.getCodeError(throwable.errorBean.message)
                }
            }

        })}

    /**
     * Null optional arguments are sent as empty strings, so every key is always present. nickname
     * is sent under the key "userName".
     */
    override fun register(
        email: String,
        password: String,
        emailCode: String,
        registerType: String?,
        nickname: String?,
        headPortrait: String?
    ) {


        xryPostStartRequest("user/register.json", addMac(
            "email" to email,
            "password" to password,
            "emailCode" to emailCode,
            "registerType" to (registerType?:""),
            "userName" to (nickname ?: ""),
            "headPortrait" to (headPortrait ?: "")
        ), object : JsonCallback<String>() {

            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                mView?.hideProgressDialog()

                try {
                    val entity: String = response.body()
                    val json = JSONObject(entity)
                    // The value is discarded, but getString throws if "message" is missing. That
                    // sends control to the outer catch before the status is read.
                    json.getString("message")
                    // Each handled status returns early, so the generic failure message below is
                    // reached only for other codes. For status "1", a LoginBean parse failure is
                    // logged and the view is not told.
                    when(json.getString("status")){
                        "1"->{
                            try {
                                val loginBean = JSON.parseObject(json.getString("result"), LoginBean::class.java)
                                loginBean?.apply {
                                    mView?.registSuccess(this)
                                }
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message,e)
                            }
                            return
                        }
                        "4"->{
                            // Unlike status "1", a parse failure here has no inner try and falls
                            // through to the outer catch.
                            val loginBean = JSON.parseObject(json.getString("result"), LoginBean::class.java)
                            loginBean?.apply {
                                mView?.startActivityAccount(this)
                            }
                            return
                        }
                        "2"->{
                            val message = json.getString("message")
                            mView?.showErrorWarning(message)
                            return
                        }

                    }
                    // Reached for any unlisted status, for example "3" or "0". It shows the
                    // registerfail string, or an empty string when the view or its context is
                    // null.
                    mView?.showErrorWarning(mView?.getContext()?.getString(R.string.registerfail)?:"")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The dialog is hidden first. A toast appears only for a MyException.
            override fun onError(response: Response<String>) {
                super.onError(response)
                mView?.hideProgressDialog()
                val throwable = response.exception
                if (throwable is MyException) {
                    mView?.showToast(throwable.errorBean.message)
                }
            }
        })
    }

    /**
     * Sent as GET. A non-null result clears the warning by passing an empty string. A server error
     * message is shown as a warning, while any other failure goes through getCodeError instead.
     */
    override fun checkPhoneUse(phoneEd: String) {
        xryGetStartRequest("user/checkPhoneUse.json", addMac(
            "phone" to phoneEd
        ), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let {
                        LogUtil.i(TAG, "检测成功")
                        mView?.showErrorWarning("")

                    }
                }

            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val throwable = response?.exception
                if (throwable is MyException) {
                    LogUtil.i(TAG, "检测失败 " + throwable.errorBean.message)
                    mView?.showErrorWarning(throwable.errorBean.message)
                } else {
                    mView?.getCodeError("检测失败")
                }
            }

        })
    }

    /**
     * Same flow as checkPhoneUse, except that non-MyException failures also use showErrorWarning
     * with a fixed text.
     */
    override fun checkEmailUse(emailEd: String) {
        xryGetStartRequest("user/checkEmailUse.json", addMac(
            "email" to emailEd
        ), object : JsonCallback<ComResult<String>>() {
            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    it.result?.let {
                        mView?.showErrorWarning("")
                    }
                }

            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                val throwable = response?.exception
                if (throwable is MyException) {
                    LogUtil.i(TAG, "检测失败 " + throwable.errorBean.message)
                    mView?.showErrorWarning(throwable.errorBean.message)
                } else {
                    mView?.showErrorWarning("检测失败")

                }
            }

        })
    }
}
