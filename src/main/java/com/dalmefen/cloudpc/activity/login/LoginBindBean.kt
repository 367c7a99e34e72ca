/*
 * Holds third-party account details from a login response. All constructor parameters have
 * defaults, so a JSON parser can build the object without arguments and fill it through setters.
 */
package com.dalmefen.cloudpc.activity.login

class LoginBindBean(
    unionid: String? = "",
    nickname: String? = "",
    headPortrait: String? = "",
    thirdId: String? = "",
    thirdEmail: String? = "",
    thirdUsername: String? = ""
) {
    var unionid: String? = unionid
    var nickname: String? = nickname
    var headPortrait: String? = headPortrait
    var thirdId: String? = thirdId
    var thirdEmail: String? = thirdEmail
    var thirdUsername: String? = thirdUsername
}
