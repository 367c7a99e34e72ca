/*
 * Connection details for one session: gateway, token, ICE STUN and TURN settings, md5Token and
 * stream codec; Serializable, so added fields must be serializable too.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import java.io.Serializable

class ConnectUseResult(
    var userCptId: String? = null,
    var gateway: String? = null,
    var token: String? = null,
    var cptId: String? = null,
    var ice_stun: String? =null,
    var ice_turnPassword: String?=null,
    var ice_turnUrl: String?=null,
    var ice_turnUsername: String?=null,
    var md5Token: String?=null,
    var codePattern: String? = null,  //串流编码格式
    var serverIsNew: Int? = 0  //是否是新版本的服务器
): Serializable
