/*
 * The defaults describe an empty page: page 1 of 0, zero items and null data.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 分页数据
 */
class ComPageEntity<T> : Serializable {
    var data: MutableList<T>? = null
    var totalPage: Int = 0
    var nowPage: Int = 1
    var totalCount: Int = 0
    var nowPageSize: Int = 0
}
