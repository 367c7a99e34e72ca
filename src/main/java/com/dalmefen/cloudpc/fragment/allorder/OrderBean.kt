package com.dalmefen.cloudpc.fragment.allorder

//解析服务端返回的订单信息
class OrderBean(
    /**
     *         page    当前分页
     * count    总记录数
     * totalPage分页总数
     * data     对象集合-详情
     * */
    var page:Int?=0,
    var count:String?="",
    var totalPage:Int?=0,
    var data:MutableList<OrderItemData>?= ArrayList()

)
