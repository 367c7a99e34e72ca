/*
 * Holds one sign-in option as strings, and loginWayType picks the action on tap; without a name,
 * the email label is used.
 */
package com.dalmefen.cloudpc.activity.loginchange

class LoginChangeBean(
    //对应的登录方式
    var loginWayType: String? = "",
    //登录方式图标
    var loginWayIcon: String? = "",
    //登录方式名称
    var loginWayName: String? = "Log in with Email",
    //是否允许展示
    var isdisplay: String? = ""

)
