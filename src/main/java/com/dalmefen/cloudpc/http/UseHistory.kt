/*
 * Wraps the order list read by PubParam.useHistoryOrderConfig; null when absent.
 */
package com.dalmefen.cloudpc.http

class UseHistory(
    var order: MutableList<OrderEntity>? = null
)
