/*
 * Holds the user details inside a login result: a company id and a nested record with the
 * nickname.
 */
package com.dalmefen.cloudpc.activity.login

class UserInfoBean(companyid: String? = "", yrComper: YrComperBean? = null) {

    var yrComper: com.dalmefen.cloudpc.activity.login.YrComperBean? = yrComper
    var companyid: String? = companyid
}
