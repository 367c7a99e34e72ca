/*
 * Holds one window's process ID and name, both mutable and nullable.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

class WindowEntity(
    var ProcessID: Int? = null,
    var ProcessName: String? = ""
)
