/*
 * Mouse button codes; plain vals, so Java reads them through getters.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

object MouseKey {
    val LEFT = 1
    val MIDDLE = 2
    val RIGHT = 3
}
