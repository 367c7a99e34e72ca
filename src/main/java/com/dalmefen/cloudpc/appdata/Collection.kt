/*
 * Holds a single order list of OrderSearchEntity items, which stays null until it is set.
 */
package com.dalmefen.cloudpc.appdata

class Collection(
    var order: MutableList<OrderSearchEntity>? = null
)
