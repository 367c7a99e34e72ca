/*
 * Click callback that passes a reboot request to the activity's presenter.
 */
package com.dalmefen.cloudpc.activity.computerdetail

/**
 *重启电脑请求
 */
class ComputerDetailActivityOnViewClickClosure7x2(private val activity: ComputerDetailActivity) : () -> Unit {
    override fun invoke() {
        // Uses the activity's mComputerId as read at call time.
        activity.presenter.reboot(activity.mComputerId)
    }
}
