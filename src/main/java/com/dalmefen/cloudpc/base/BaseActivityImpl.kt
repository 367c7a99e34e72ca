package com.dalmefen.cloudpc.base

abstract class BaseActivityImpl : BaseActivity<BaseView, BasePresenter<BaseView>>() , BaseView {

    /**
     * Starts out as a presenter with no overrides, so presenter is never null before another
     * is set.
     */
    override var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>(){
    }
}
