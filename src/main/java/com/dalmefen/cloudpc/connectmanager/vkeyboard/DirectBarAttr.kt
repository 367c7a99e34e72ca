package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectionMode

/**
 * 方向条按键对应的属性
 */
class DirectBarAttr(
    var directionMode: Int?= DirectionMode.DIRECTION_8.ordinal,
    var directKeyType:Int ?= 0
)
