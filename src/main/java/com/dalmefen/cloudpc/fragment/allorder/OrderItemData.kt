package com.dalmefen.cloudpc.fragment.allorder

//对于data[]包裹的订单信息参数
class OrderItemData(
//    orderTypeDesc 订单类型描述
//    orderDesc     订单描述
//    statusDesc    状态描述
//    timeDesc      时长描述
//    id            key
//    ordernumber   订单编号
//    orderType     订单类型
//    cost         待支付金额
//    status       状态
//    count        数量
//    offerid      商品类型：Key
//    payCost      支付金额

    var orderTypeDesc: String? = "",
    var orderDesc: String? = "",
    var statusDesc: String? = "",
    var timeDesc: TimeDescBean? = null,
    var id: String? = "",
    var ordernumber: String? = "",
    var orderType: String? = "",
    var cost: String? = "",
    var status: String? = "",
    var count: String? = "",
    var offerid: String? = "",
    var payCost: String? = "",
    var img: String? = "",
    var expiryTime: String? = "",

    var remainTime:String?=""

)
