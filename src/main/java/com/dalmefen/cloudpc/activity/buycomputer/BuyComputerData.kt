/*
 * Holds the result of getListByTicket: the offered services, the user's services and disks, and
 * the ticket info. The lists default to empty.
 */
package com.dalmefen.cloudpc.activity.buycomputer

class BuyComputerData(
    var serviceList: MutableList<ServiceListBean>? = mutableListOf(),
    var userServiceList: MutableList<UserServiceListBean>? = mutableListOf(),
    var userDiskList: MutableList<UserDiskListBean>? = mutableListOf(),
    var ticketInfo: TicketInfoBean? = null
){}
