/*
 * Carries an isLogout string and a nullable ResourceVosBean list.
 */
package com.dalmefen.cloudpc.activity.accountcancle

class CancleTextBean {
    var isLogout: String? = ""
    var resourceVos: MutableList<ResourceVosBean> ? =null

}
