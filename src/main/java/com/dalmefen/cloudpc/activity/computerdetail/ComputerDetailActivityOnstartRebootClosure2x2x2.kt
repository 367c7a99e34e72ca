/*
 * Callback that passes a restore request to the activity's presenter.
 */
package com.dalmefen.cloudpc.activity.computerdetail

/**
 *恢复电脑
 */
class ComputerDetailActivityOnstartRebootClosure2x2x2(private val activity: ComputerDetailActivity) : () -> Unit {
    override fun invoke() {
        // A null curComputerBean or templateid sends an empty template id.
        activity.presenter.restore(activity.mComputerId, activity.curComputerBean?.templateid ?: "")
    }

}
