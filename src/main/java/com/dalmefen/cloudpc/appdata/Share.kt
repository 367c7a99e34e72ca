/*
 * Same shape as Rank: a nullable, mutable list of order options.
 */
package com.dalmefen.cloudpc.appdata

class Share(
    var order: MutableList<OrderSearchEntity>? = null
)
