package com.dalmefen.cloudpc.http

/**
 * @Description: 接口返回的stun服务器信息集合对象
 */
class StunInfoEntity(val ip: String, val port: String, val times: String) {

}
