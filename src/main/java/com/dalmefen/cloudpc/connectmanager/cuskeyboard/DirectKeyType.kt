/*
 * Integer codes for the direction-key layouts, numbered 0 to 3.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

object DirectKeyType {
    val type_wasd: Int = 0
    val type_updown: Int = 1
    val type_numpad: Int = 2
    val type_ctrl: Int = 3
}
