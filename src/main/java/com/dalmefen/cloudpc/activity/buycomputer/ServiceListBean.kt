/*
 * Holds one service offering as mutable nullable strings, so each field can be set after
 * construction and any argument may be omitted.
 */
package com.dalmefen.cloudpc.activity.buycomputer

/**
 * Every field defaults to an empty string except graphics, which defaults to "0".
 */
class ServiceListBean(var id: String? ="",
    var cpunum: String? = "", var memory: String? = "",
    var serviceid: String? = "", var zoneid: String? = "",
    var zonename: String? = "", var rootdisksize: String? = "",
    var type: String? = "", var title: String? = "",
    var content: String? = "", var systemtemplateid: String? = "",
    var offerDesc: String? = "", var attention: String? = "", var img: String? = "",
    var configImg: String? = "", var buttonImg: String? = "", var backgroundImg: String? = "",
    var graphicsName: String? = "", var graphicsSize: String? = "", var graphics: String? ="0")
