/*
 * Both requests go through the app's OkGo helpers with addMac() parameters and report back only
 * through mView; when mView is null, results are dropped. listLoginWay caches the list as a JSON
 * string and then shows it. login posts the SDK tokens, keeps a progress dialog up while the
 * request runs and routes the raw reply by its status field. A failure shows a warning only when
 * the error is a MyException; any other failure is ignored or only logged.
 */
package com.dalmefen.cloudpc.activity.loginchange

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.activity.login.LoginBean
import com.dalmefen.cloudpc.activity.login.LoginBindBean
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeContract.LoginChangePresenter
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeContract.LoginChangeView
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import org.json.JSONObject

/**
 * Presenter of the login-method screen: the list of login ways and the third-party login with
 * what the Google ("4") or Facebook ("2") SDK gave.
 */
class LoginChangePresenterImpl : BasePresenterImpl<LoginChangeView>(), LoginChangePresenter {

    /**
     * The list is kept in LoginManager.loginList, which the screen reads before asking again.
     */
    override fun listLoginWay() {
        xryGetStartRequest("user/listLoginWay.json", addMac(), object : JsonCallback<ComResult<MutableList<LoginChangeBean>?>>() {
            override fun onSuccess(response: Response<ComResult<MutableList<LoginChangeBean>?>>?) {
                super.onSuccess(response)
                // A reply without a result leaves both the cache and the screen untouched.
                response?.body()?.result?.let {
                    // The list is wrapped in LoginChangeListBean before it is serialised, and the
                    // cache is written before the view is told.
                    LoginManager.loginList = JSON.toJSONString(LoginChangeListBean(it))
                    mView?.initLoginData(it)
                }
            }

            override fun onError(response: Response<ComResult<MutableList<LoginChangeBean>?>>?) {
                super.onError(response)
                val exception = response?.exception
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }
        })
    }

    /**
     * Status 1 logs in, 4 logs in and offers to link an account, 3 means the third-party user has
     * no account yet and goes on to complete one, 2 shows the server's message.
     */
    override fun login(loginType: String, access_token: String?, id_token: String?, user_id: String?) {
        // Missing tokens go out as empty strings, so every parameter is present in the request.
        xryPostStartRequest("user/login.json", addMac(
            "loginType" to loginType,
            "access_token" to (access_token ?: ""),
            "id_token" to (id_token ?: ""),
            "user_id" to (user_id ?: "")
        ), object : JsonCallback<String>() {
            override fun onStart(request: Request<String, out Request<*, *>>?) {
                super.onStart(request)
                mView?.showProgressDialog("")
            }

            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                // The dialog is hidden before parsing, so a parse error still clears it.
                mView?.hideProgressDialog()
                try {
                    // The body is taken as a raw string because result holds a LoginBean or a
                    // LoginBindBean, depending on status.
                    val json = JSONObject(response.body())
                    // optString yields an empty string when result is absent, and a null from
                    // parseObject is skipped by let.
                    val result = json.optString("result")
                    // getString throws when status is absent, and so does getString for message in
                    // the else branch. Both cases end in the catch below, with nothing shown to
                    // the user.
                    when (json.getString("status")) {
                        "1" -> JSON.parseObject(result, LoginBean::class.java)?.let { mView?.setLoginData(it) }
                        "4" -> JSON.parseObject(result, LoginBean::class.java)?.let { mView?.startBindAccount(it) }
                        "3" -> JSON.parseObject(result, LoginBindBean::class.java)?.let {
                            // Third-party fields that the server leaves null are passed on as
                            // empty strings.
                            mView?.startCompleteAccount(loginType, it.thirdId ?: "", it.thirdEmail ?: "", it.thirdUsername ?: "")
                        }
                        else -> mView?.showErrorWarning(json.getString("message"))
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                // The dialog opened in onStart is closed on both the success and the error path.
                mView?.hideProgressDialog()
                val exception = response.exception
                if (exception is MyException) {
                    mView?.showErrorWarning(exception.errorBean.message)
                }
            }
        })
    }
}
