package com.dalmefen.cloudpc.view.blackfullkeyboard

import com.dalmefen.cloudpc.appdata.LoginManager

/**
 * spanSize defaults to 1 column; alphaValue takes the stored keyboard alpha whenever each entity
 * is created.
 */
class BlackKeyEntity(
    val keyCode: Int, // 按键键值
    var keyName: String? = "", // 按键的名字部分
    var keyImg: Int? = null, // 按键图标
    val spanSize: Int = 1, // 按键占用的列数
    var alphaValue: Int = LoginManager.keyboardAlpha, // 按键的透明度
    val isBlackBack: Boolean = false, // 背景是否为黑色
    val isCanCaps: Boolean = false, // 是否跟随大小写一起转换
    val isCanHold: Boolean = false, // 是否可以保持按下状态
    val isFunctionKey: Boolean = false, // 是否为功能键
    var isHoldState: Boolean = false, // 是否为保持按下状态
    val isShowPop: Boolean = false, // 是否会弹框
    val isShiftMode: Boolean = false, // 是否为 Shift 模式
    val isCtrlMode: Boolean = false,// 是否为 Ctrl 模式
    val isAltMode: Boolean = false, // 是否为 Alt 模式
    val isWinMode: Boolean = false  // 是否为 Win 模式
)
