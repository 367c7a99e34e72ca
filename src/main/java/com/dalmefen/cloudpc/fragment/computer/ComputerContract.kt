/*
 * Pairs a presenter interface, which takes computer requests such as starting, paging the list,
 * renaming, rebooting, reconnecting, restoring, repairing and cancelling auto-sign, with a view
 * interface that receives their results. Position arguments go out and come back so the view can
 * update the matching list row.
 */
package com.dalmefen.cloudpc.fragment.computer

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult

class ComputerContract {

    interface ComputerPresenter : BasePresenter<ComputerView> {
        fun computerStart(computerId: String?)
        fun listVM(page: Int)
        fun reName(name: String, computerid: String?, position: Int)
        fun reboot(computerId: String?)
        fun reconnect(computerid : String?, position: Int)
        fun restore(mComputerId: String, templateId: String)
        /**
         * Overriding implementations cannot redeclare this default, so callers who omit
         * autoConnect always pass false.
         */
        fun computerrepairHost(id: String?, position: Int, autoConnect: Boolean = false)
        fun cancelAutoSignComputer(computerid: String?)

    }

    interface ComputerView : BaseView {
        fun showRecommendTag(computerBean: ComputerBean?)
        fun startConnect(result: ConnectUseResult, position: Int)
        fun connectByOtherTerminal(message : String, computerId  : String?, position: Int)
        fun reNameSuccess(name: String, position: Int)
        fun updateRepairState(position: Int, state: Int)
    }
}
