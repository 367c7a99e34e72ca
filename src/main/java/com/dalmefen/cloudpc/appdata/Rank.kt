/*
 * Holds a nullable, mutable list of order options; it is null until assigned.
 */
package com.dalmefen.cloudpc.appdata

class Rank(
    var order: MutableList<OrderSearchEntity>? = null
)
