/*
 * Holds the attached view in mView and runs the afterAttachView hook right after attaching; on
 * detach it clears the view and cancels OkGo requests tagged with this presenter.
 */
package com.dalmefen.cloudpc.base

import com.lzy.okgo.OkGo
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.utils.LogUtil

abstract class BasePresenterImpl<V:BaseView>:BasePresenter<V>{
    var mView:V?=null
    protected val TAG=javaClass.simpleName

    override fun attachView(view: V) {
        mView=view
        afterAttachView()
        LogUtil.i(TAG,"attachView :${this}")
    }

    override fun detachView() {
        mView=null
        LogUtil.i(TAG,"detachView :${this}")
        OkGo.cancelTag( Httpclient.client,this)
    }

    override fun afterAttachView() {

    }
}
