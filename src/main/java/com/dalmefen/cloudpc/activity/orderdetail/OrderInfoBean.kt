/*
 * Holds the fields of an order-detail result, which the presenter passes to showData. Every field
 * is a mutable, nullable property that defaults to an empty string, except timeDesc, which
 * defaults to null. Costs, count, times and status are all kept as strings, and none of the fields
 * has a numeric type.
 */
package com.dalmefen.cloudpc.activity.orderdetail

import com.dalmefen.cloudpc.fragment.allorder.TimeDescBean

class OrderInfoBean(
        var ticketInfo: String? = "",
        var orderTypeDesc: String? = "",
        var orderDesc: String? = "",
        var statusDesc: String? = "",
        var timeDesc: TimeDescBean? = null,
        var createtime: String? = "",
        var paymenttime: String? = "",
        var paymentday: String? = "",
        var companyid: String? = "",
        var ordernumber: String? = "",
        var orderType: String? = "",
        var cost: String? = "",
        var status: String? = "",
        var count: String? = "",
        var offerid: String? = "",
        var discountCost: String? = "",
        var payCost: String? = "",
        var img: String? = "",
        var startTime: String? = "",
        var expiryTime: String? = "",
        var resourceType: String? = "",
        var remainTime: String? = "",
        var originalCostString: String? = "")
