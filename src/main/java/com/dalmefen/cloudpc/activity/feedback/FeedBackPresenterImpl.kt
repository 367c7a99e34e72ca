/*
 * Sends the feedback screen's two network requests and passes their results to the attached view.
 * getType fetches the list of feedback types with the login token. subFeedback posts the chosen
 * type, text and score together with the device brand, model and a fixed channel. Both requests go
 * through addMac, and both answer through JsonCallback.
 */
package com.dalmefen.cloudpc.activity.feedback

import android.os.Build
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac

class FeedBackPresenterImpl : BasePresenterImpl<FeedBackContract.FeedBackView>(),FeedBackContract.FeedBackPresenter{


    /**
     * A non-null result list is forwarded to showData; an empty body or an error leaves the type
     * list unfilled.
     */
    override fun getType() {
        xryGetStartRequest(
            "feedback/getType.json", addMac(
                ("token" to LoginManager.token),
            ),
            object : JsonCallback<ComResult<MutableList<GameType>>>() {
                override fun onSuccess(response: Response<ComResult<MutableList<GameType>>>?) {

                    super.onSuccess(response)
                    val mGameTypeList = response?.body()?.result
                    if (mGameTypeList != null) {
                        // mView is nullable, so a result arriving with no view attached is
                        // dropped.
                        mView?.showData(mGameTypeList)
                    }
                }

                override fun onError(response: Response<ComResult<MutableList<GameType>>>?) {
                    super.onError(response)
                    response?.exception
                }
            }
        )
    }



    /**
     * The phone parameter is sent under the key score, which is where the activity's rating ends
     * up.
     */
    override fun subFeedback(typeId: String, content: String, phone: String) {
        LogUtil.d(
            TAG,
            "Build.BRAND" + Build.BRAND + ",Build.MODEL" + Build.MODEL
        )
        xryPostStartRequest(
            "feedback/subFeedback.json", addMac(
                ("typeId" to typeId), ("content" to content), ("token" to LoginManager.token),
                ("channel" to "android"),
                ("handsetMakers" to Build.BRAND),
                ("phoneModels" to Build.MODEL),
                ("score" to phone),
            ),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // Success is reported only when a parsed body exists; the body's contents are
                    // not inspected.
                    if(response!=null && response.body()!=null){
                        mView?.showSuccess()
                    }

                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    response?.exception
                }
            }
        )
    }

}
