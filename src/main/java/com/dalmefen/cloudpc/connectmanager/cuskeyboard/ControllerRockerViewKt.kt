/*
 * Integer codes marking a controller rocker as the left or right stick.
 */
@file:JvmName("ControllerRockerViewKt")

package com.dalmefen.cloudpc.connectmanager.cuskeyboard

val CONTROLLERROCKERTYPE_LEFT = 0
val CONTROLLERROCKERTYPE_RIGHT = 1
