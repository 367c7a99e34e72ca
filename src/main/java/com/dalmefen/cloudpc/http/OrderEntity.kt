/*
 * A Serializable pair of nullable strings, both null until set.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 排序方式：name 显示名称，value 提交给接口的 rule
 */
class OrderEntity : Serializable {
    var name: String? = null
    var value: String? = null
}
