package com.dalmefen.cloudpc.appdata

/**
 * 排序/筛选条件：与接口下发的 OrderEntity(name 显示名称, value 提交的 rule) 相同
 */
typealias OrderSearchEntity = com.dalmefen.cloudpc.http.OrderEntity
