/*
 * Holds the login result parsed from the server's result JSON: a token and user details.
 */
package com.dalmefen.cloudpc.activity.login

class LoginBean(userInfo: UserInfoBean? = null, token: String? = "") {
    var userInfo: UserInfoBean? = userInfo
    /**
     * token
     */
    var token: String? = token
}
