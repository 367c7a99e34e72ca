package com.dalmefen.cloudpc.base

import android.app.Activity
import android.content.Context

/**
 * des: 通用父类
 *
 */
interface BaseView {
    /**
     * 快捷性的Toast
     */
    fun showToast(content: String)
    /**
     * Takes a string resource id.
     */
    fun showToast(contentId: Int)

    /**
     * 带确定按钮的提示框
     */
    fun showToastDialog(content:String)

    /**
     * 等待框开启
     */
    fun showProgressDialog(content:String="")
    /**
     * Takes a string resource id; implementations may ignore the text.
     */
    fun showProgressDialog(content:Int)
    /**
     * 等待框关闭
     */
    fun hideProgressDialog()
    /**
     * 网络发生改变
     */
    fun onNetwokChange(isEnable:Boolean)

    /**
     * Null for a fragment that is not attached.
     */
    fun getActivity():Activity?
    fun getContext(): Context?
}
