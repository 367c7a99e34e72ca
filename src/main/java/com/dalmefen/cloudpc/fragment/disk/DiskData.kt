/*
 * Holds one disk record as delivered in the paged list and drawn by DiskAdapter. Every property is
 * a nullable String defaulting to empty, including sizes and status codes that the adapter
 * converts to numbers.
 */
package com.dalmefen.cloudpc.fragment.disk

import java.io.Serializable

/**
 * Serializable lets a record be put into a Bundle or Intent extra, and all properties are mutable
 * vars.
 */
class DiskData(
    var id: String? = "",
    var companyid: String? = "",
    //	云盘id
    var diskid: String? = "",
    //	云盘名称
    var diskname: String? = "",
    //	云盘容量
    var disksize: String? = "",
    //	云盘类型
    var disktype: String? = "",
    //	已占用容量
    var diskusesize: String? = "",
    //	创建时间
    var createtime: String? = "",
    //	创建天数
    var createday: String? = "",
    //	到期时间
    var endtime: String? = "",
    //	到期状态
    var endtimeInfo: String? = "",
    //	云盘状态信息
    var status: String? = "",
    //	云盘显示状态
    var showStatus: String? = "",
    //	页面显示描述信息
    var showStatusInfo: String? = "",
    //	挂载状态
    var attachstatus: String? = "",
    //	挂载在主机id
    var mountoncomputerid: String? = "",
    //	挂载在主机名
    var mountoncomputername: String? = "",
    //	地区id
    var zoneid: String? = "",
    //	地区名称
    var zonename: String? = "",
    //	订单号
    var ordernumber: String? = "",
    var timeType: String? = "",
    //	计费类型
    var cost: String? = "",
    //	套餐id
    var diskofferid: String? = "",
    var noAttachMess: String? = "",
    var jobid: String? = "",
    var signagreementno: String? = ""
) : Serializable
