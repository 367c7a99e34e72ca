/*
 * Serializable holder of ICE settings (IP, port, STUN, TURN and TURN credentials), each nullable
 * and defaulting to empty.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

class IceEntity (
    var ip: String? = "",
    var port: String? ="",
    var stun: String? ="",
    var turn: String? ="",
    var turnUsername: String? = "",
    var turnPassword: String? = "",
): Serializable {
}
