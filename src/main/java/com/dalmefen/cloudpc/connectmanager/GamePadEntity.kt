/*
 * Carries one gamepad's type, index, id and connection value, with replaceable button and axis
 * readings.
 */
package com.dalmefen.cloudpc.connectmanager

class GamePadEntity (
    val padType: String,
    val index: Int,
    val id: String,
    val connected: Int,
    var buttons: ControlButtonKey? = null,
    var axes: List<Float>? = null
)
