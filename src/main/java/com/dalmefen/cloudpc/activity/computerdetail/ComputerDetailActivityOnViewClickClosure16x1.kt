/*
 * Click callback that reads the disclaimer address from PubParam.officeUrl and opens it as a web
 * page from the given activity.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.comSimpleSpannableDialog
import com.dalmefen.cloudpc.utils.startWebActivity

/**
 *打开免责声明页面并关闭弹窗
 */
class ComputerDetailActivityOnViewClickClosure16x1(private val activity: ComputerDetailActivity) : () -> Unit {

    override fun invoke() {
        PubParam.officeUrl?.disclaimer?.let { it.startWebActivity(activity) }
        // The dialog is dismissed even when officeUrl or disclaimer is null.
        comSimpleSpannableDialog?.dismiss()
    }
}
