package com.dalmefen.cloudpc.http

/**
 * @Description: 租借数据
 */
class RentdataEntity(

    var goodsCode: String? = "",
    var link: String? = "",
    var rentType: String? = "",
    var tipsMessage: String? = "",
    var rentTitle: String? = ""
)
