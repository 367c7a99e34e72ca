package com.dalmefen.cloudpc.connectmanager.vkeyboard

/**
 * Every field is nullable with a default, so a key missing from the parsed JSON keeps the value
 * shown here instead of failing.
 */
class IosGameKeyEntity(
    /** 1: hold 0：not  */
    var isHold: Int? = 0,

    /** Width of the control button  */
    var width: Float? = 0f,
    /** Height of the control button  */
    var height: Float? = 0f,

    /** X mapping */
    var translationX: Float? = 0f,

    /** Y mapping */
    var translationY: Float? = 0f,

    var version: Int? = 1,

    /** Control type */
    var type: String? = "0",

    /** Key default opacity  */
    var alpha: Float? = 50.0f,

    /** Key code */
    var keyCode: Int? = -1,

    /** Key name  */
    var keyName: String? = "",

    /** Key alias, Key Alias is the corresponding key on the keyboard specified by the user  */
    var keyAlias: String? = "",

    var isShowTitle: Int? = 0,
    var scaleLevel: Int? = 3,
    var isLongPressed: Int? = 0,

    /** Mouse move on */
    var isMouseMove: Int? = 0,
    var mouseSpeed: Int? = 50,
    var rockerType: Int? = -1,
    var sensitivity: Float? = 0.1f,
    var directionNum: Int? = 0,
    var isTap: Int? = 0,
    var unfoldType: Int? = 0,
    var isAuto: Int? = 0,
    var isMainClickEvent: Int? = -1,
    var dpadRockerType: Int? = 1001,
    var isCircleView: Int? = 1,

    /** Combo button */
    var keyArr: MutableList<KeyArrEntity>? = null,
    var zoneIndex: Int? = 0
)
