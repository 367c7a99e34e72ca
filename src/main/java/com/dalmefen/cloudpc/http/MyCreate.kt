/*
 * Wraps an optional list of OrderEntity items, which is null unless one is given.
 */
package com.dalmefen.cloudpc.http

class MyCreate(var order: List<OrderEntity>? = null) {
}
