/*
 * Polls every 2000 ms, until millisInFuture runs out, for the network to come back. Once the
 * network is available, each tick asks the connect manager to repair the host and cancels the
 * manager's netWorkCheckDownTimer. If time runs out, it disconnects and shows the failure dialog.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.os.CountDownTimer
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.isNetEnable

class WebrtcConnectManagerRetryPairconnectClosure1x1 internal constructor(
    private val connectManager: WebrtcConnectManager,
    millisInFuture: Long
) : CountDownTimer(
    millisInFuture,
    2000
) {
    override fun onTick(millisUntilFinished: Long) {
        if (connectManager.context.isNetEnable()) {
            LogUtil.i(connectManager.TAG, "网络恢复")
            // userCptId is null whenever connectBean is null, and repairHost receives it as is.
            connectManager.repairHost(connectManager.connectBean?.userCptId)
            if (connectManager.netWorkCheckDownTimer != null) {
                connectManager.netWorkCheckDownTimer!!.cancel()
            }
        } else {
            LogUtil.i(connectManager.TAG, "暂无网络2")
        }
    }

    override fun onFinish() {
        connectManager.disconnect(false)
        connectManager.webrtclistener.showFailedDialog(connectManager.context.resources?.getString(
            R.string.connectfailed))
    }
}
