/*
 * Asks the server whether the running app version is the newest and reports the answer to the
 * attached view. The request sends LoginManager's version name, passed through addMac. A progress
 * dialog is shown in onStart and hidden in onFinish. Every call into mView uses a safe call, so
 * nothing is shown while mView is null.
 */
package com.dalmefen.cloudpc.activity.aboutus

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.activity.main.VersionEntity
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class AboutUsPresenterImpl : BasePresenterImpl<AboutUsContract.AboutUsView>(), AboutUsContract.AboutUsPresenter {
    override fun checkVersion() {
            this@AboutUsPresenterImpl.xryGetStartRequest("sys/checkVersion.json",
                    addMac("version" to LoginManager.appverionName),
                    object : JsonCallback<ComResult<VersionEntity>>() {

                        override fun onStart(request: Request<ComResult<VersionEntity>, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            mView?.showProgressDialog("检查更新")
                        }

                        override fun onSuccess(response: Response<ComResult<VersionEntity>>?) {
                            super.onSuccess(response)
                            // A non-null result is stored in Consts.versionEntity. isNewest equal
                            // to 1 means this version is current, so any other value reports a new
                            // version.
                            response?.body()?.result?.let {
                                Consts.versionEntity = it
                                mView?.showNewVersion(it.isNewest!=1)
                            } ?: run {
                                // A missing response, body or result is reported as no new
                                // version, the same as onError.
                                mView?.showNewVersion(false)
                            }
                        }

                        override fun onError(response: Response<ComResult<VersionEntity>>?) {
                            super.onError(response)
                            mView?.showNewVersion(false)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            mView?.hideProgressDialog()
                        }
                    })
    }
}
