package com.dalmefen.cloudpc.http

/**
 * @Description: 付费方式集合对象
 */
class RechargeConfEntity(

    var name: String? = "",
    var classId: String? = "",
    var paySelect: String? = "",
    var type: String? = ""

)
