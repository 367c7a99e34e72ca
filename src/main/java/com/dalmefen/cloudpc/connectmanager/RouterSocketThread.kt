/*
 * Runs the router leg of a connection. After the socket connects it starts authentication, and
 * once authentication completes it reports the router as connected and sends an encrypted
 * PeerToRouter connection request for hostid. Each incoming message is parsed as RouterToPeer and
 * its connection offer is handed to the listener, and disconnects are forwarded as well.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.utils.LogUtil
import proto.RouterPeer

class RouterSocketThread(val hostid: Long, val routerIP: String, val routerPort: Int, val uname: String, val psd: String, val routerListener: OnRouterListener? = null) : BaseSocketThread(routerIP, routerPort, uname, psd, true) {

    override fun getThreadSessionType(): Int {
        // Fixed session type value returned to BaseSocketThread.
        return 2
    }

    override fun getTagName(): String {
        return "Router"
    }

    override fun onSocketConnected() {
        startAuthCheck()
    }

    override fun onDisConnect() {
        routerListener?.onRouterDisconnect()
    }

    override fun onAuthComplete() {

        LogUtil.i(TAG, "onAuthComplete")
        routerListener?.onRouterConnected()
        // The request carries only hostid and is serialized before being sent with the encrypted
        // head.
        val peerToRouter = RouterPeer.PeerToRouter.newBuilder().apply {
            connectionRequest = RouterPeer.ConnectionRequest.newBuilder().apply {
                hostId = hostid
            }.build()
        }.build()
        LogUtil.i(TAG, "send PeerToRouter:${peerToRouter}")
        sendMessageAndHeadEncrypt(peerToRouter.toByteArray())
        onLogRecord("send_peerToRouter")
    }

    override fun onSocketReconnecting() {

    }

    /**
     * Returns true once the bytes parse as RouterToPeer and the offer is forwarded. Any exception,
     * including one thrown by the listener, is swallowed and yields false.
     */
    override fun onHandlerMessage(resultMessge: ByteArray): Boolean {
        try {
            val routerToPeer = RouterPeer.RouterToPeer.parseFrom(resultMessge)
            LogUtil.i(TAG, "receive RouterToPeer:${routerToPeer}")
            onLogRecord("receive_routerToPeer")
            routerListener?.onReceiveOffer(routerToPeer.connectionOffer)
            return true
        } catch (e: Exception) {
        }

        return false
    }

    override fun onLogRecord(step: String) {
        super.onLogRecord(step)
        LogUtil.i(TAG,"onLogRecord router:$step")
    }
}
