/*
 * One gift-card list reply: the cards and the account balance.
 */
package com.dalmefen.cloudpc.fragment.availablecard

class TicketBean(
    var data: MutableList<CardBean>? = mutableListOf(),
    var balance: String? = ""
)
