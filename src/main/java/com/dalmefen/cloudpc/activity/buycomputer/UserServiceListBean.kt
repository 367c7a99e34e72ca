/*
 * Holds one service record as mutable, nullable text fields, so CPU, memory and disk values stay
 * strings that callers must parse.
 */
package com.dalmefen.cloudpc.activity.buycomputer

/**
 * It can be built with no arguments; every field defaults to an empty string except graphics,
 * which defaults to "0", so an unset graphics value reads as "0" rather than empty.
 */
class UserServiceListBean(
    var id: String? = "",
    var companyid: String? = "",
    var computerid: String? = "",
    var computername: String? = "",
    var endtime: String? = "",
    var zoneid: String? = "",
    var zonename: String? = "",
    var serviceid: String? = "",
    var cpu: String? = "",
    var memory: String? = "",
    var rootdisk: String? = "",
    var rootdisktype: String? = "",
    var templateid: String? = "",
    var templatename: String? = "",
    var pay: String? = "",
    var graphics: String? = "0",
    var graphicsName: String? = "",
    var graphicsSize: String? = "",
)
