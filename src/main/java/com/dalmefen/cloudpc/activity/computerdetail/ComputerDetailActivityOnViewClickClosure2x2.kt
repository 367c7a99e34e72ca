/*
 * Launches ConnectHostActivity through the activity's connectHostLauncher, passing a fresh
 * ComputerItemBean copied from the activity's current computer as the "cptInfo" extra.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean

import org.jetbrains.anko.intentFor

/**
 *以当前电脑信息打开连接主机页面
 */
class ComputerDetailActivityOnViewClickClosure2x2(private val activity: ComputerDetailActivity) : () -> Unit {
    override fun invoke() {
        // apply lets curComputerBean, connectHostLauncher and intentFor resolve against the
        // activity.
        activity.apply {

          // When curComputerBean is null, nothing is launched.
          curComputerBean?.let {
                connectHostLauncher.launch(
                    intentFor<ConnectHostActivity>(
                        "cptInfo" to it.run {
                            // Only the listed fields are copied; every other ComputerItemBean
                            // property keeps its default, so a new field the connect page needs
                            // has to be added here as well.
                            ComputerItemBean(
                                computerid = computerid,
                                computername = computername,
                                computerusername = computerusername,
                                endtime = endtime,
                                zoneid = zoneid,
                                connectid = connectid,
                                connectusername = connectusername,
                                connectpass = connectpass,
                                routers = routers,
                                vdiDownUrl = vdiDownUrl,
                                vdiToastMess = vdiToastMess,
                                vdiUpdateOrInstall = vdiUpdateOrInstall,
                            )
                        }
                    )
                )
            }
        }
    }
}
