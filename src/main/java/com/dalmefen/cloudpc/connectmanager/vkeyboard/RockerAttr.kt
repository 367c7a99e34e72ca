/*
 * Joystick settings; directionMode holds a DirectionMode ordinal, so reordering that enum shifts
 * stored values.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectionMode

class RockerAttr(
    var radius: Int? = 10,
    var sensitive: Int? = 70,
    var directionMode: Int? = DirectionMode.DIRECTION_8.ordinal,
    var directKeyType: Int? = 0)
