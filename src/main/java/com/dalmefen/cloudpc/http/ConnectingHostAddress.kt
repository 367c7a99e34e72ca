package com.dalmefen.cloudpc.http

/**
 * Connection auth address. `codePattern` selects the bitrate mode, 1 for CBR and 2 for ABR, with
 * ABR as the default.
 */
class ConnectingHostAddress(  // 连接云桌面认证地址
    val router: RouterInfo,   // ICE服务地址
    var codePattern: Int? = 2  // 码率控制模式，默认 ABR  1: CBR , 2: ABR

)
