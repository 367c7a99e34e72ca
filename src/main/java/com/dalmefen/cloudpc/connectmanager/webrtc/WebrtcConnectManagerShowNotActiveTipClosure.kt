/*
 * When invoked with a Context, shows the not-active tip dialog with the stored message. The
 * confirm text is read from connectManager.context resources, not from the passed context. The
 * callback handed to the dialog records an XrEvent.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.content.Context
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.shownoActiveTipDialog

internal class WebrtcConnectManagerShowNotActiveTipClosure(
    private val message: String,
    private val connectManager: WebrtcConnectManager
) : ((Context) -> Unit) {
    override fun invoke(context: Context) {
        shownoActiveTipDialog(
            context,
            message, // 使用传递进来的消息
            connectManager.context.resources.getString(R.string.sure)
        ) {
            XrEvent.addEvent("On-hookPop-up_IKnow")
        }
    }
}
