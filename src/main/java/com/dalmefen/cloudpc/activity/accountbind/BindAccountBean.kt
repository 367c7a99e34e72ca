/*
 * Holds one login method's display data and whether an account is bound to it.
 */
package com.dalmefen.cloudpc.activity.accountbind

class BindAccountBean(
    var loginWayType: String? = "",
    var loginWayName: String? = "",
    var loginWayIcon: String? = "",
    var isdisplay: String? = "",

    var isBind: String? = "",
    var bindName: String? = ""
)
