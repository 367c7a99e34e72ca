/*
 * Holds one page of a card's consumption records together with its paging counts.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

class CardConsumptionBean (
    var page: Int? = 0,//第几页
    var count: Int? = 0,//总数据
    var totalPage: Int? = 0,//总页数
    var data: MutableList<Consumption>? = ArrayList()//消费卡数据
)
