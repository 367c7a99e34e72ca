package com.dalmefen.cloudpc.connectmanager

/**
 * pressed and touched are deltas: 0 unchanged, 1 down, -1 up.
 */
class ControlButtonKey(val keyCode:Int,  //按键对应的ASCII【与android手机的按键码通用】
                       val pressed:Int, //0不变  1按下   -1松开
                       val touched:Int, //0不变  1按下   -1松开
                       val value:Int=0)
