package com.dalmefen.cloudpc.base

abstract class BaseActivityImpl : BaseActivity<BaseView, BasePresenter<BaseView>>() , BaseView {

    /**
     * Starts out as a presenter with no overrides, so getPresenter never returns null before
     * setPresenter is called.
     */
    private var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>(){
    }

    override fun getPresenter(): BasePresenter<BaseView> = presenter

    override fun setPresenter(presenter: BasePresenter<BaseView>) {
        this.presenter = presenter
    }
}
