package com.dalmefen.cloudpc.http

/**
 * Poster popup. An `isWait` of 0 or -1 shows it at once, and any other value is the number of
 * connections to wait first.
 */
class ConnectPosterVo(
    val img:String,  // 图片
    val isDisplay : String, // 是否显示 off on
    val isWait : Int,  //  0或-1为无需等待，其他为等待多少连接次数才去显示
    val times : Int  // 显示几次
)
