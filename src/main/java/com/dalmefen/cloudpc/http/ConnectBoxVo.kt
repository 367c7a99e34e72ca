package com.dalmefen.cloudpc.http

/**
 * Web prompt text. `isDisplay` is compared as the string "on" or "off", and `times` limits how
 * often it shows.
 */
class ConnectBoxVo constructor(
    val content : String,  // 提示内容
    val isDisplay : String, // 是否显示 off on
    val times : Int  // 显示几次
)
