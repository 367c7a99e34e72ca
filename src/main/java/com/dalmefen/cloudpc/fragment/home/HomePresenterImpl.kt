package com.dalmefen.cloudpc.fragment.home

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class HomePresenterImpl : BasePresenterImpl<HomeContract.CloudHomeView>(),
    HomeContract.CloudHomePresenter {

    override fun banners() {
        val params = addMac()
        xryGetStartRequest(
            "sys/banners.json",
            params,
            CacheMode.REQUEST_FAILED_READ_CACHE,
            24 * 3600 * 1000L,
            null,
            object : JsonCallback<ComResult<List<BannerBean>>>() {

                override fun onStart(request: Request<ComResult<List<BannerBean>>, out Request<*, *>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<List<BannerBean>>>?) {
                    super.onSuccess(response)
                    mView?.run { hideProgressDialog() }
                    val bean: ComResult<List<BannerBean>>? = response?.body()
                    bean?.run {
                        val mData: List<BannerBean>? =
                            bean.result
                        if (mData != null) {
                            mView?.setBannerData(mData)
                        } else {

                        }
                    }
                }

                override fun onError(response: Response<ComResult<List<BannerBean>>>) {
                    super.onError(response)
                    mView?.run { hideProgressDialog() }
                    if (response.exception is MyException) {

                    } else {

                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.run { hideProgressDialog() }
                }
            })
    }

    override fun sysConfig() {
        val params = addMac()
        xryGetStartCacheRequest(
            "information/sysConfig.json",
            params,
            object : JsonCallback<ComResult<*>>() {

                override fun onSuccess(response: Response<ComResult<*>>?) {
                    super.onSuccess(response)
                    mView?.run { hideProgressDialog() }
                    val bean: ComResult<*>? = response?.body()
                    bean?.run {
                        val mData: List<PersonalBean>? =
                            bean.result as List<PersonalBean>?
                        if (mData != null) {
                            mView?.setSysConfigData(mData)
                        } else {
                        }
                    }
                }

                override fun onError(response: Response<ComResult<*>>) {
                    super.onError(response)
                    mView?.run { hideProgressDialog() }
                    if (response.exception is MyException) {

                    } else {

                    }
                }

            })
    }

    override fun noticeRemark() {
        val params = addMac("token" to LoginManager.token)
        xryGetStartRequest(
            "notice/noticeRemark.json",
            params,
            object : JsonCallback<ComResult<MessageBean>>() {

                override fun onSuccess(response: Response<ComResult<MessageBean>>?) {
                    super.onSuccess(response)
                    mView?.run { hideProgressDialog() }
                    val bean: ComResult<MessageBean>? = response?.body()
                    bean?.run {
                        val mData: MessageBean? = bean.result
                        mView?.setMesssageData(mData)
                    }
                }

                override fun onError(response: Response<ComResult<MessageBean>>) {
                    super.onError(response)
                    mView?.run { hideProgressDialog() }
                    if (response.exception is MyException) {

                    } else {
                    }
                }
            })
    }

    override fun sysConfigAndSimpleConfigs() {
        val params = addMac("token" to LoginManager.token)
        xryGetStartCacheRequest(
            "information/sysConfigAndSimpleConfigs.json",
            params,
            object : JsonCallback<ComResult<List<PersonalBean>>>() {

                override fun onSuccess(response: Response<ComResult<List<PersonalBean>>>?) {
                    super.onSuccess(response)
                    mView?.run { hideProgressDialog() }
                    val bean: ComResult<List<PersonalBean>>? = response?.body()
                    bean?.run {
                        bean.result?.let { mView?.setSysConfigData(it) }
                    }
                }

                override fun onError(response: Response<ComResult<List<PersonalBean>>>) {
                    super.onError(response)
                    mView?.run { hideProgressDialog() }
                    if (response.exception is MyException) {

                    } else {

                    }
                }

            })
    }


}
