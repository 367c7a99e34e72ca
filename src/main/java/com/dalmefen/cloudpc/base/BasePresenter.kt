/*
 * Presenter contract: attach a BaseView, run a post-attach hook, then detach.
 */
package com.dalmefen.cloudpc.base

interface BasePresenter<V : BaseView> {
    fun attachView(view:V)
    fun afterAttachView()
    fun detachView()
}
