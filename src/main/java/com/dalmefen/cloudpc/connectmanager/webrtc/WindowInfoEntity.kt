/*
 * Wraps a nullable list of WindowEntity entries, which is null by default.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

class WindowInfoEntity(
    var windowsinfo: List<WindowEntity>? = null
)
