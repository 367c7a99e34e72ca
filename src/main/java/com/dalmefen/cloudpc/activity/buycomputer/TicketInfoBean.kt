/*
 * Carries one ticket's details as mutable nullable strings, covering its amounts, start and end
 * times and type fields, with every field defaulting to an empty string.
 */
package com.dalmefen.cloudpc.activity.buycomputer

/**
 * The money fields are strings, so comparing or adding them needs parsing first.
 */
class TicketInfoBean(var ticketNumber: String? = "",
                     var ticketType: String? = "",
                     var remark: String? = "",
                     var useType: String? = "",
                     var ticketStartMoney: String? = "",//使用条件
                     var content: String? = "",
                     var redContent: String? = "",
                     var ticketMoney: String? = "",//优惠额度
                     var startTime: String? = "",
                     var id: String? = "",
                     var endTime: String? = "",
                     var tag: String? = "",
                     var ticketName: String? = "",
                     var resourceType: String? = "")
