package com.dalmefen.cloudpc.http

/**
 * @Description: 接口返回的路由器信息集合对象
 */
class RouterInfo(val ip: String, val port: Int, val userName: String, val password: String) {

}
