package com.dalmefen.cloudpc.fragment.allorder

/**
 * Time description carried inside an order item.
 */
class TimeDescBean(
    /**
     *  timeDesc           时间描述
     *  timeType           时间类型
    */
  var   timeDesc:String?="",
    var timeType:String?=""
)
