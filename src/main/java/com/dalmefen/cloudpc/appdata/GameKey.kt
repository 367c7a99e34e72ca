/*
 * Groups three OrderSearchEntity lists (order, searchType and gameKeyList), each null until
 * assigned.
 */
package com.dalmefen.cloudpc.appdata

class GameKey(
    var order: MutableList<OrderSearchEntity>? = null,
    var searchType: MutableList<OrderSearchEntity>? = null,
    var gameKeyList: MutableList<OrderSearchEntity>? = null
)
