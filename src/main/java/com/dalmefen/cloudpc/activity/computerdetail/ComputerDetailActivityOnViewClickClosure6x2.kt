/*
 * Click callback that asks the activity's presenter to stop a computer.
 */
package com.dalmefen.cloudpc.activity.computerdetail

/**
 *停止电脑点击
 */
class ComputerDetailActivityOnViewClickClosure6x2(private val activity: ComputerDetailActivity) : () -> Unit {
    override fun invoke() {
        // mComputerId is read at each click, not when the callback is built.
        activity.presenter.computerStop(activity.mComputerId)
    }
}
