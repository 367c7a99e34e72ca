/*
 * Integer codes, 0 through 9, that identify each kind of custom key.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

// 按键类型定义
object CusKeyType {

    val KEY = 0x00
    val ROCKER = 0x01
    val SHORTCUTS = 0x02
    val MENU = 0x03
    val MOUSSLIDE = 0x04
    val DIRECTBAR = 0x05
    val MOUSE = 0x06
    val CONTROLLERROCKER = 0x07
    val CONTROLLERDIRECTBAR = 0x08
    var MOUSEWHEEL = 0x09
}
