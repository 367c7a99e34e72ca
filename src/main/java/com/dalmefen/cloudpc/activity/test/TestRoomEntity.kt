/*
 * Describes one test room: its computer id, an md5Token, and optional register info.
 */
package com.dalmefen.cloudpc.activity.test

class TestRoomEntity(
    var computerId:String? = "",
    var md5Token:String? = null,
    var registerInfo: RegisterInfo? = null
)
