package com.dalmefen.cloudpc.activity.computerdetail

import java.io.Serializable

/**
 * 计费需要的参数
 */
class LocalPriceEntity(
    var localPriceDesc: String? = "",
    var timeUnit: String? = "",
    var localMeal: String? = "true",
    var overstep: String? = "0",
    var hour: String? = "0"
)
    : Serializable
