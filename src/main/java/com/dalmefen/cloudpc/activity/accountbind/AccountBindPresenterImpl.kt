/*
 * Presenter that sends account-binding requests and routes each response back to the attached
 * view. Every request carries the login token from LoginManager, wrapped by addMac, and is
 * answered through a JsonCallback. Its success handler forwards the body to the view, and its
 * error handler shows a toast only for MyException. Bind and unbind open a progress dialog first
 * and hide it in both callbacks, so it closes on either outcome. The list request shows no dialog.
 */
package com.dalmefen.cloudpc.activity.accountbind

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class AccountBindPresenterImpl : BasePresenterImpl<AccountBindContract.AccountBindView>(),
    AccountBindContract.AccountBindPresenter {

    override fun listBindAccount() {
        xryGetStartRequest(
            "user/listBindAccount.json",
            addMac("token" to LoginManager.token),
            object : JsonCallback<ComResult<List<BindAccountBean>>>() {

                override fun onSuccess(response: Response<ComResult<List<BindAccountBean>>>?) {
                    super.onSuccess(response)
                    // A null body skips the view update entirely.
                    val result = response?.body()
                    if (result != null) {
                        // result.result may itself be null; setAccountData takes a nullable list,
                        // so the view decides how to render a missing list.
                        mView?.setAccountData(result.result)
                    }
                }

                override fun onError(response: Response<ComResult<List<BindAccountBean>>>?) {
                    super.onError(response)
                    val cl = response?.exception

                    // Only a MyException carries an errorBean with a message to show; any other
                    // failure ends here with no feedback to the user.
                    if (cl is MyException) {
                        mView?.showToast(cl.errorBean.message)
                    }
                }
            }
        )
    }

    override fun bindThirdAccount(
        bindType: String,
        userid: String?,
        idToken: String?
    ) {
        mView?.showProgressDialog()

        // A null userid or idToken is sent as an empty string, so all four parameters are always
        // present; with the interface defaults, a call of bindThirdAccount(t) sends userid and
        // idToken as empty strings.
        xryGetStartRequest(
            "user/bindThirdAccount.json",
            addMac(
                "token" to LoginManager.token,
                "bindType" to bindType,
                "userid" to (userid ?: ""),
                "idToken" to (idToken ?: "")
            ),
            object : JsonCallback<SimpleResult>() {

                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val result = response.body()
                    // bindSuccess fires whenever the parsed body is non-null; the contents of the
                    // SimpleResult are not inspected.
                    if (result != null) {
                        mView?.bindSuccess()
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val cl = response.exception

                    if (cl is MyException) {
                        mView?.showToast(cl.errorBean.message)
                    }
                }
            }
        )
    }

    override fun unBindThirdAccount(unBindType: String) {
        mView?.showProgressDialog()

        xryGetStartRequest(
            "user/unBindThirdAccount.json",
            addMac(
                "token" to LoginManager.token,
                "unBindType" to unBindType
            ),
            object : JsonCallback<SimpleResult>() {

                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    val result = response.body()
                    // Same rule as binding: any non-null body counts as a successful unbind.
                    if (result != null) {
                        mView?.unbindSuccess()
                    }
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    val cl = response.exception

                    if (cl is MyException) {
                        mView?.showToast(cl.errorBean.message)
                    }
                }
            }
        )
    }

    override fun getUserInfo(token: String) {

    }
}
