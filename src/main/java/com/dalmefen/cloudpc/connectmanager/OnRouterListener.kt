/*
 * Router lifecycle callbacks for connected, an incoming connection offer and disconnected.
 */
package com.dalmefen.cloudpc.connectmanager

import proto.RouterPeer

interface OnRouterListener {
    fun onRouterConnected()

    fun onReceiveOffer(connectionOffer: RouterPeer.ConnectionOffer)

    fun onRouterDisconnect()
}
