/*
 * One consumption entry of a gift card; every field is a nullable string that defaults to empty.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

class Consumption(
    var id: String? = "",
    var createtime: String? = "",
    var companyid: String? = "",
    var payCost: String? = "",
    var balance: String? = "",
    var ticketId: String? = "",
    var ticketNumber: String? = "",
    var ordernumber: String? = ""
)
