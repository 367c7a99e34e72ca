/*
 * Rocker control attributes: radius defaults to 10, type to CONTROLLERROCKERTYPE_LEFT.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CONTROLLERROCKERTYPE_LEFT

class ControllerRockerAttr(
    var radius: Int?=10,
    var controllerRockerType:Int ?= CONTROLLERROCKERTYPE_LEFT
)
