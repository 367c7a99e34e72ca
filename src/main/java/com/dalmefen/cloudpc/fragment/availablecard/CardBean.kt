package com.dalmefen.cloudpc.fragment.availablecard

/**
 * 礼品卡bean
 **/
class CardBean(
    var id:String?= "",
    var ticketnNmber:String?= "",
    var ticketid:String?= "",
    var ticketname:String?= "",
    var companyid:String?= "",
    var createday:String?= "",
    var createtime:String?= "",
    var isuse:String?= "",
    var taketime:String?= "",
    var endtime:String?= "",
    var status:String?= "",
    var ticketMoney:String?= "",
    var ticketStartmoney:String?= "",
    var password:String?= ""
)
