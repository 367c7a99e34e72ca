package com.dalmefen.cloudpc.activity.main

/**
 * 免费主机弹窗：isDraw 为 1 时弹出 imgUrl 的图片，点击打开 hostUrl
 */
class FreeHostEntity(
    var isDraw: Int = 0,
    var imgUrl: String? = null,
    var hostUrl: String? = null
)
