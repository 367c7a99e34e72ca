/*
 * Wraps a single nullable order list of OrderSearchEntity items.
 */
package com.dalmefen.cloudpc.appdata

class MyCreate(
    var order: MutableList<OrderSearchEntity>? = null
)
