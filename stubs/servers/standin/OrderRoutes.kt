// Stand-in for the app's backend server: orders, gift cards, time tickets, subscriptions (auto-renew) and
// feedback, and the scan-to-login confirm address.
//
// An unpaid order closes (status "0") when its 30 minutes to pay have passed; remainTime is the time left
// in milliseconds. Gift cards: isuse "0" bought and not redeemed, "1" redeemed (its value counts in the
// balance), "2" used up; the available list (isUse=0) holds "0" and "1", the unavailable one "2". A card is
// redeemed by its password, from the account's own cards or the cards sold elsewhere (backend.soldCards).
// A cancelled auto-renew leaves the active list for the expired one, marked as cancelled.
// The scan-to-login confirm: every address on www.cloudhost.example (the website, whose login page shows
// the QR code) takes the token of the app that scanned it; backend.qrLogins keeps each confirmed login.
package standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registers handlers that read and change the account's records in place, so each call sees what
 * earlier calls left. An unpaid order is only closed when the order list, info, cancel or remove
 * call passes it through refresh first. The shared SimpleDateFormat is not thread-safe, so every
 * parse and format of it here runs inside synchronized(TIME). Paged answers come from page, which
 * rounds the page count up, so 31 orders at 15 a page give 3 pages.
 */
object OrderRoutes {
    const val PAY_MINUTES = 30
    val FEEDBACK_TYPES = listOf("1" to "Connection problem", "2" to "Orders and payment", "3" to "Suggestion")
    private val TIME = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun now(): String = synchronized(TIME) { TIME.format(Date()) }

    fun register() {
        Routes.api("order/list.json") {
            val account = account() ?: return@api loginExpired()
            account.orders.forEach { refresh(it) }
            val status = param("status")
            page(account.orders.filter { status.isEmpty() || it["status"] == status }, 15)
        }
        Routes.api("order/orderInfo.json") {
            val order = order() ?: return@api fail("No such order")
            ok(refresh(order))
        }
        Routes.api("order/cancel.json") {
            val order = order() ?: return@api fail("No such order")
            if (refresh(order)["status"] != "1") return@api fail("Only an unpaid order can be cancelled")
            order["status"] = "0"
            order["statusDesc"] = "Cancelled"
            ok(null, "Order cancelled")
        }
        Routes.api("order/remove.json") {
            val order = order() ?: return@api fail("No such order")
            if (refresh(order)["status"] == "1") return@api fail("An unpaid order cannot be deleted")
            account()!!.orders.remove(order)
            ok(null, "Order deleted")
        }

        Routes.api("ticket/giftCardList.json") {
            val account = account() ?: return@api loginExpired()
            val used = param("isUse") == "1"
            val balance = account.giftCards.filter { it["isuse"] == "1" }.sumOf { it["ticketMoney"].toString().toDouble() }
            ok(rec("balance" to money(balance), "data" to account.giftCards.filter { (it["isuse"] == "2") == used }))
        }
        Routes.api("ticket/bindGiftCard.json") {
            val account = account() ?: return@api loginExpired()
            val password = param("password").trim()
            val card = (account.giftCards + backend.soldCards).firstOrNull { it["password"] == password }
                ?: return@api fail("No gift card has this password")
            if (card["isuse"] != "0") return@api fail("This gift card has already been redeemed")
            card["isuse"] = "1"
            card["status"] = "1"
            card["taketime"] = now().take(10)
            if (backend.soldCards.remove(card)) account.giftCards += card
            ok(null, "Gift card redeemed: $${card["ticketMoney"]} added to your balance")
        }
        Routes.api("ticket/giftCardInfo.json") {
            val account = account() ?: return@api loginExpired()
            val number = param("ticketNumber")
            if (account.giftCards.none { it["ticketnNmber"] == number }) return@api fail("No such gift card")
            page(backend.cardUses[number].orEmpty(), 10)
        }

        Routes.api("ticket/getListByTicket.json") {
            val account = account() ?: return@api loginExpired()
            val ticket = account.tickets.firstOrNull { it["ticketNumber"] == param("ticketNumber") } ?: return@api fail("No such ticket")
            ok(rec("ticketInfo" to ticket, "serviceList" to listOf<Rec>(),
                "userServiceList" to account.computers.map {
                    rec("computerid" to it["computerid"], "computername" to it["computername"], "endtime" to it["endtime"],
                        "zoneid" to it["zoneid"], "zonename" to it["zonename"], "serviceid" to it["serviceId"], "cpu" to it["cpu"],
                        "memory" to it["memory"], "rootdisk" to it["rootdisk"], "templateid" to it["templateid"], "templatename" to it["templatename"], "graphics" to "0")
                },
                "userDiskList" to account.disks.map {
                    rec("id" to it["id"], "companyid" to account.profile["companyId"], "diskid" to it["diskid"], "diskname" to it["diskname"],
                        "disksize" to it["disksize"], "disktype" to it["disktype"], "endtime" to it["endtime"], "zoneid" to it["zoneid"],
                        "zonename" to it["zonename"])
                }))
        }
        Routes.api("ticket/useTimeTicket.json") {
            val account = account() ?: return@api loginExpired()
            val ticket = account.tickets.firstOrNull { it["id"] == param("ticketId") } ?: return@api fail("No such ticket")
            if (ticket["status"] != "0") return@api fail("This ticket has already been used")
            if (ticket["resourceType"] != param("resourceType")) return@api fail("This ticket is for another kind of resource")
            val resources = if (param("resourceType") == "1") account.computers else account.disks
            val key = if (param("resourceType") == "1") "computerid" else "diskid"
            val resource = resources.firstOrNull { it[key] == param("resourceId") } ?: return@api fail("Please choose a resource")
            val hours = ticket["hours"].toString().toInt()
            val end = synchronized(TIME) { TIME.parse(resource["endtime"].toString())!!.time } + hours * 3600_000L
            resource["endtime"] = synchronized(TIME) { TIME.format(Date(end)) }
            resource["remainTimeMinute"]?.let { resource["remainTimeMinute"] = it.toString().toInt() + hours * 60 }
            ticket["status"] = "1"
            ok(null, "$hours hours added to ${resource[if (key == "computerid") "computername" else "diskname"]}")
        }

        Routes.api("computer/listAutorenewResource.json") {
            val account = account() ?: return@api loginExpired()
            ok(account.subscriptions.filter { it["isOverTime"] == param("overTime").ifEmpty { "0" } })
        }
        Routes.api("computer/cancelAutoSignComputer.json") { cancelAutoRenew("1", param("computerId")) }
        Routes.api("disk/cancelAutoSignDisk.json") { cancelAutoRenew("2", param("diskId")) }

        Routes.api("feedback/getType.json") {
            ok(FEEDBACK_TYPES.map { (id, title) -> rec("id" to id, "title" to title) })
        }
        Routes.api("feedback/subFeedback.json") {
            val account = account() ?: return@api loginExpired()
            val type = FEEDBACK_TYPES.firstOrNull { it.first == param("typeId") } ?: return@api fail("Please choose a type of feedback")
            if (param("content").isBlank()) return@api fail("Please enter your feedback")
            backend.feedbacks += rec("email" to account.email, "typeId" to type.first, "type" to type.second, "content" to param("content"),
                "score" to param("score"), "channel" to param("channel"), "handsetMakers" to param("handsetMakers"),
                "phoneModels" to param("phoneModels"), "createtime" to now())
            ok()
        }

        Routes.route("www.cloudhost.example", "*") {
            val account = account() ?: return@route loginExpired()
            backend.qrLogins += rec("address" to request.path, "email" to account.email, "createtime" to now())
            Servers.notice("scan login confirmed by ${account.email} at ${request.path}")
            ok("", "Login confirmed")
        }
    }

    private fun Call.order(): Rec? = account()?.orders?.firstOrNull { it["ordernumber"] == param("orderNumber") }

    /** An unpaid order's time left to pay, or its closing once the time is up. */
    fun refresh(order: Rec): Rec {
        if (order["status"] != "1") return order.apply { this["remainTime"] = "" }
        val created = synchronized(TIME) { TIME.parse(order["createtime"].toString())!!.time }
        val left = created + PAY_MINUTES * 60_000L - System.currentTimeMillis()
        if (left > 0) return order.apply { this["remainTime"] = left.toString() }
        order["status"] = "0"
        order["statusDesc"] = "Cancelled"
        order["remainTime"] = ""
        return order
    }

    /** One page of a list, as the paged results hold it: page, count, totalPage, data. */
    private fun Call.page(all: List<Rec>, defaultSize: Int): okhttp3.mockwebserver.MockResponse {
        val size = param("pageSize").toIntOrNull() ?: defaultSize
        val page = param("page").toIntOrNull() ?: 1
        return ok(rec("page" to page, "count" to all.size, "totalPage" to (all.size + size - 1) / size,
            "data" to all.drop((page - 1) * size).take(size)))
    }

    private fun Call.cancelAutoRenew(type: String, resourceId: String): okhttp3.mockwebserver.MockResponse {
        val account = account() ?: return loginExpired()
        val sub = account.subscriptions.firstOrNull { it["type"] == type && it["resourceId"] == resourceId && it["isOverTime"] == "0" }
            ?: return fail("Auto-renew is not on for this resource")
        sub["isOverTime"] = "1"
        sub["expireRemainDay"] = "Auto-renew cancelled"
        sub["expireRemainDayIsShow"] = "1"
        return ok(null, "Auto-renew cancelled")
    }

    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)
}
