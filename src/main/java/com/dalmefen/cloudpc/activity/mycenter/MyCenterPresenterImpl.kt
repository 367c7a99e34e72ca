/*
 * Uploads a new avatar and then saves it to the user profile. getImageURL turns the Uri into a
 * local file, posts it as multipart, stores the returned path in LoginManager and passes it to
 * userDataEdit. userDataEdit posts the profile fields and, on success, asks the view to redraw
 * from LoginManager. The progress dialog shown when the upload starts is hidden in both upload
 * callbacks. mView is nullable and always called through ?., so UI calls are skipped whenever it
 * is null.
 */
package com.dalmefen.cloudpc.activity.mycenter

import android.net.Uri
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.Apis
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.FileUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import java.io.File
import java.nio.charset.Charset

class MyCenterPresenterImpl : BasePresenterImpl<MyCenterContract.MyCenterView>(),MyCenterContract.MyCenterPresenter {
    override fun getImageURL(uri: Uri) {
        mView?.showProgressDialog("")
        // FileUtils.getStringPath resolves the Uri to a filesystem path, and that file is sent as
        // the multipart field "file".
        val file = File(FileUtils.getStringPath(mView?.getContext(), uri))
   
        // The request is tagged with this presenter so it can be cancelled by tag through OkGo.
        OkGo.post<ComResult<UpLoadBean>>(Apis.getxryInterface("file/upFile.json"))
                .tag(this)
                .params("file",file)
                .isMultipart(true)
                .execute(object :JsonCallback<ComResult<UpLoadBean>>(){
                    override fun onSuccess(response: Response<ComResult<UpLoadBean>>?) {
                        mView?.hideProgressDialog()
                        if (response != null) {
                            // The path is saved only when the body carries a result. It is
                            // rewritten from http: to https: and stored as the avatar before the
                            // profile call. The local compressed file is then deleted and the
                            // method returns. Without a result, the code falls through and only
                            // hides the dialog.
                            response?.body()?.result?.apply {
                                val str = String(this.filePath.toByteArray(Charset.forName("UTF-8"))).replace("http:","https:")
                                LoginManager.headportait = str
                                // Sends only the token and avatar, so every other field takes its
                                // empty-string default.
                                userDataEdit(token = LoginManager.token,headPortrait = str)
                                file.delete()
                                return
                            }

                        }
                        mView?.hideProgressDialog()
                    }

                    override fun onError(response: Response<ComResult<UpLoadBean>>?) {
                        super.onError(response)
                        mView?.hideProgressDialog()
                        response?.exception?.apply {
                            // Only MyException errors reach the user, as a generic failure toast
                            // followed by the server's message.
                            if(this is MyException){
                                mView?.showToast(mView?.getContext()?.getString(R.string.update_fail)?:"fail")
                                this.errorBean.apply {

                                    var msg = this.message
                                    mView?.showToast(msg)
                                }
                            }
                        }
                    }
                })

    }

    override fun userDataEdit(token: String, headPortrait: String?, nickname: String?, province: String?, city: String?, erea: String?, birthday: String?, personalSign: String?, gender: String?) {
        // Null fields are sent as empty strings, and all the pairs go through addMac before the
        // POST.
        xryPostStartRequest("sys/userDataEdit.json", addMac(Pair("token",token),Pair("headPortrait",headPortrait ?:""),Pair("nickname",nickname?:""),Pair("province",province?:""),Pair("city",city?:""),Pair("erea",erea?:""),Pair("birthday",birthday?:""),Pair("personalSign",personalSign?:""),Pair("gender",gender?:"")),object :JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                if(response !=null && response.body() != null){
                    mView?.showToast(mView?.getContext()?.getString(R.string.update_success)?:"success")
                    // initView rereads LoginManager, so the avatar stored in getImageURL shows up
                    // here.
                    mView?.initView()
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                response?.exception?.apply {
                    // As in the upload, only MyException is reported: it is logged and shown as a
                    // toast.
                    if (this is MyException) {
                        LogUtil.i(TAG,"登录失败 ${this.errorBean.message}")
                        mView?.showToast(this.errorBean.message)
                    }
                }

            }
        })
    }

}
