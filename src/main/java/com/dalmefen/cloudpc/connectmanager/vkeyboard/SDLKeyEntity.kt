/*
 * One key with a delay; eventType stores a ComposeKeyEvent ordinal, so that enum's order must not
 * change.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ComposeKeyEvent

class SDLKeyEntity(
    var keyCode: Int = -1,
    var keyName: String = "",
    var version: Int = 5,
    var delayTime: Int = 20,  //延迟时间
    var eventType: Int = ComposeKeyEvent.SINGLECLICK.ordinal  //按键事件类型，取 ComposeKeyEvent 的序号
)
