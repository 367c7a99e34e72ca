/*
 * Groups the operations the computer detail screen can ask of its presenter with the callbacks
 * that presenter can make on its view. The presenter extends BasePresenter typed to
 * ComputerDetailView, binding each implementation to this view.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult

/**
 *计算机详情协议
 */
class ComputerDetailContract {
    interface ComputerDetailPresenter : BasePresenter<ComputerDetailView> {
        fun reboot(computerId: String)
        fun restore(computerId: String, templateId: String)
        fun computerStart(computerId: String)
        fun computerStop(computerId: String)
        fun cancelAutoSignComputer(computerId: String)
        fun computerChangeZone(computerId: String, zoneId: String)
        /**
         * Accepts a null computer id, unlike reboot, restore, start and stop.
         */
        fun reconnect(computerId: String?)//断开重连
        /**
         * islogin defaults to false; implementations inherit this default and cannot redeclare it.
         */
        fun computerrepairHost(computerId: String?, islogin: Boolean = false)
        fun reName(reName: String, computerid: String?)
        fun listVMByComputerId(computerId: String)
        /**
         * Both disk id and computer id may be null here and in detachDisk.
         */
        fun attachDisk(diskid: String?, computerId: String?)
        fun detachDisk(diskid: String?, computerId: String?)

    }

    interface ComputerDetailView : BaseView {
        /**
         * Each job callback takes a nullable job id.
         */
        fun onStartDiskJob(jobId: String?)
        fun onstartReboot(jobId: String?)
        fun onStartReset(jobId: String?)
        fun reNameSuccess(first: String)
        fun startConnect(data: ConnectUseResult)
        fun updateRepairState(compliant: Int)

        fun connectByOtherTerminal(msg: String, computerId: String?)
        /**
         * showData accepts a null VmDetailBean.
         */
        fun showData(it: VmDetailBean?)
    }
}
