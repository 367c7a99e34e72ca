/*
 * Carries order and handType lists of OrderSearchEntity, both null by default.
 */
package com.dalmefen.cloudpc.appdata

class HandKey(
    var order: MutableList<OrderSearchEntity>? = null,
    var handType: MutableList<OrderSearchEntity>? = null
)
