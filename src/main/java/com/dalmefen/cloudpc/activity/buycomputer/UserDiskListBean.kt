/*
 * Holds one disk record as mutable, nullable text fields, so sizes, times and cost stay strings
 * that callers must parse before doing any arithmetic.
 */
package com.dalmefen.cloudpc.activity.buycomputer

/**
 * Every parameter defaults to an empty string, so the class can be built with no arguments; it is
 * a plain class, so it has no generated equals or copy.
 */
class UserDiskListBean(
    var id: String? = "",
    var companyid: String? = "",
    var diskid: String? = "",
    var diskname: String? = "",
    var disksize: String? = "",
    var disktype: String? = "",
    var diskusesize: String? = "",
    var createtime: String? = "",
    var createday: String? = "",
    var endtime: String? = "",
    var status: String? = "",
    var attachstatus: String? = "",
    var zoneid: String? = "",
    var zonename: String? = "",
    var ordernumber: String? = "",
    var isdisplay: String? = "",
    var timeType: String? = "",
    var cost: String? = "",
)
