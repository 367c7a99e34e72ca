/*
 * Single-method interface that hands an OrderEntity to whatever implements it.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.http.OrderEntity

interface OnSpinnerSelectListener {
    fun onSpinnerItemSelect(orderInfo: OrderEntity)
}
