package com.dalmefen.cloudpc.appdata

/**
 * ping 参数和结果：pingCount 次探测，每次最多等 pingWaitTime 秒；
 * PingNet.ping 返回填好 isResult (有回应) 和 pingTime (如 "23.4ms") 的新对象，每次探测记一行到 resultBuffer
 */
class PingNetEntity(
    val ip: String?,
    val pingCount: Int,
    val pingWaitTime: Int,
    val resultBuffer: StringBuffer,
    val pingTime: String? = null,
    val isResult: Boolean = false
)
