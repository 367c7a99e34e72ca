/*
 * Click callback that reads the byol address from PubParam.officeUrl and opens it as a web page
 * from the given activity.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.comSimpleSpannableDialog
import com.dalmefen.cloudpc.utils.startWebActivity

/**
 *自带激活码 跳转
 */
class ComputerDetailActivityOnViewClickClosure16x2(private val activity: ComputerDetailActivity) : () -> Unit {

    override fun invoke() {
        PubParam.officeUrl?.byol?.let { it.startWebActivity(activity) }
        // Runs whether or not a byol address was found.
        comSimpleSpannableDialog?.dismiss()
    }
}
