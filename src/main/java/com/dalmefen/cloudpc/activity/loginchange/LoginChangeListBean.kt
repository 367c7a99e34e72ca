/*
 * fastjson fills this wrapper from the cached LoginManager.loginList string, and its list goes
 * straight to the adapter.
 */
package com.dalmefen.cloudpc.activity.loginchange

class LoginChangeListBean(

    var loginChnageBen: MutableList<LoginChangeBean> = mutableListOf()
)
