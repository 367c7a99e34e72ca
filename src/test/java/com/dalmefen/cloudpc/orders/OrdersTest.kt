/*
 * Exercises orders, gift cards, subscriptions and time tickets through their activities. The
 * backend's demo account lists are read for assertions, and some tests change them first to set up
 * a case. Two helpers read screen state: rows counts a list's adapter items, and webPage takes the
 * WebActivity intent a screen last started. Lists load asynchronously, so counts and texts are
 * polled with waitUntil. A test that replaces a route restores the defaults in finally, so later
 * tests still see them.
 */
package com.dalmefen.cloudpc.orders

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.bindcard.BindCardActivity
import com.dalmefen.cloudpc.activity.buycomputer.BuyComputerActivity
import com.dalmefen.cloudpc.activity.buydisk.BuyDiskActivity
import com.dalmefen.cloudpc.activity.giftcard.GiftCardActivity
import com.dalmefen.cloudpc.activity.order.MyOrderActivity
import com.dalmefen.cloudpc.activity.orderdetail.OrderDetailActivity
import com.dalmefen.cloudpc.activity.subscriptions.SubscriptionsActivity
import com.dalmefen.cloudpc.activity.web.WebActivity
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AccountRoutes
import standin.OrderRoutes
import standin.Routes
import standin.StartRoutes

/** Orders, gift cards, subscriptions and time tickets, through their screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest : ScreenTest() {

    /**
     * This counts the adapter's data, not the visible children, so items scrolled off screen still
     * count. Any view that is not a RecyclerView with a BaseQuickAdapter fails the cast.
     */
    private fun rows(list: Int) = ((view(list) as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Each call consumes one intent from the shadow's queue. The !! fails the test when the intent
     * has no weburl extra.
     */
    private fun webPage(from: Activity): String {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("weburl")!!
    }

    @Test
    fun myOrdersListsAllUnpaidAndFinishedWithTheTimeLeftToPay() {
        open(MyOrderActivity::class.java)
        // Only the minutes are matched, because the seconds of the countdown keep ticking while
        // the test polls.
        waitUntil { texts().any { it.startsWith("Awaiting payment, closes in 00:29:") } }
        waitUntil { rows(R.id.allorder_list) == 2 && rows(R.id.unpadi_list) == 1 } // each tab's list has its own answer
        // This passes when the finished tab's list is not in the view tree yet. When it is
        // present, it must hold one row.
        waitUntil { views().none { it.id == R.id.finshorder_list } || rows(R.id.finshorder_list) == 1 }
    }

    @Test
    fun orderDetailShowsTheOrderFromTheList() {
        val list = open(MyOrderActivity::class.java)
        shows("Finished")
        // Row 1 is the finished order, whose number, time and validity the detail must show.
        tap(R.id.item_allorder_root, 1)
        opened(list)
        shows("NO20240002")
        shows("2024-01-02 10:05:00")
        shows("Valid until 2030-01-02")
    }

    @Test
    fun anUnpaidOrderIsCancelledThenDeleted() {
        open(MyOrderActivity::class.java)
        tap(R.id.item_order_cancle)
        tap(R.id.cancel) // the dialog's "Cancel order"
        waitUntil { toastText() == "Order cancelled" }
        // Status "0" is how the backend marks the first order as cancelled.
        waitUntil { demo.orders[0]["status"] == "0" && texts().contains("Cancelled") }
        tap(R.id.item_order_finshdelete)
        tap(R.id.sure)
        // Deleting removes the order from the backend's data and from the list, leaving one of
        // each.
        waitUntil { demo.orders.size == 1 && rows(R.id.allorder_list) == 1 }
    }

    @Test
    fun anUnpaidOrderClosesWhenItsTimeToPayRunsOut() {
        // The creation time is set so that the pay window ends 2 seconds from now. With a
        // PAY_MINUTES of 30, it is set 1,798,000 ms in the past.
        demo.orders[0]["createtime"] = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            System.currentTimeMillis() - OrderRoutes.PAY_MINUTES * 60_000L + 2_000)
        open(OrderDetailActivity::class.java, "orderNumber" to "NO20240001")
        // This uses a longer timeout than the other waits, so the countdown has time to run out.
        waitUntil(20_000) { texts().contains("Cancelled") }
    }

    @Test
    fun payingAnUnpaidOrderOpensItsPaymentPage() {
        val list = open(MyOrderActivity::class.java)
        tap(R.id.item_order_gopay)
        // The payment page is the continuepayment page with the order number appended.
        assertEquals(StartRoutes.page("continuepayment") + "NO20240001", webPage(list))
    }

    @Test
    fun giftCardsAreSplitByUseWithTheBalance() {
        open(GiftCardActivity::class.java)
        shows("$0.20")
        // Two unused cards and one used card land in separate lists.
        waitUntil { rows(R.id.availablecard_list) == 2 && rows(R.id.unavailablecard_list) == 1 }
    }

    @Test
    fun aGiftCardIsRedeemedByItsPassword() {
        val screen = open(BindCardActivity::class.java)
        // With no password typed, the screen stays open.
        tap(R.id.bindcard_account_bt) // no password: nothing is sent
        assertEquals(false, screen.isFinishing)
        type(R.id.bindcard_password_ed, "GIFT-9001")
        tap(R.id.bindcard_account_bt)
        waitUntil { screen.isFinishing }
        assertEquals("Gift card redeemed: \$30 added to your balance", toastText())
        assertEquals("1", demo.giftCards.first { it["password"] == "GIFT-9001" }["isuse"])
        val again = open(BindCardActivity::class.java)
        type(R.id.bindcard_password_ed, "GIFT-0000")
        tap(R.id.bindcard_account_bt)
        // The screen also finishes on an unknown password; only the toast differs.
        waitUntil { again.isFinishing }
        assertEquals("No gift card has this password", toastText())
    }

    @Test
    fun aCardShowsItsHistoryOrItsNumberAndPassword() {
        val cards = open(GiftCardActivity::class.java)
        waitUntil { rows(R.id.availablecard_list) == 2 }
        // Row 1's button leads to that card's spending history; row 0's leads to its number and
        // password.
        tap(R.id.giftcard_consumption, 1)
        val history = opened(cards)
        shows("Order No. NO20240002")
        shows("-$19.8")
        // Going back closes the history, so opened(cards) can then find the card screen.
        history.onBackPressed()
        tap(R.id.giftcard_consumption, 0)
        val card = opened(cards)
        shows("GIFT-0001")
        tap(R.id.cardview_copy)
        val clipboard = card.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("GIFT-0001", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun buyingAGiftCardOpensItsPage() {
        val cards = open(GiftCardActivity::class.java)
        tap(R.id.giftcard_buy)
        assertEquals(StartRoutes.page("giftbuy"), webPage(cards))
    }

    @Test
    fun aCancelledAutoRenewMovesToTheExpiredList() {
        open(SubscriptionsActivity::class.java)
        waitUntil { rows(R.id.yoursub_list) == 2 }
        // The menu opens the deduction rules, and the first rule for key "2" must appear.
        tap(R.id.top_menu_tv)
        shows(AccountRoutes.RULES.getValue("2")[0])
        tap(R.id.sure)
        tap(R.id.item_cancleautosub)
        tap(R.id.sure)
        // The backend marks the subscription as over time, and the current list drops to one.
        waitUntil { demo.subscriptions[0]["isOverTime"] == "1" && rows(R.id.yoursub_list) == 1 }
        open(SubscriptionsActivity::class.java)
        waitUntil { rows(R.id.expiredsub_list) == 1 }
        shows("Auto-renew cancelled")
    }

    @Test
    fun withNoDeductionRulesTheSubscriptionsStillOpen() {
        // The route is replaced so the rules come back empty. AccountRoutes.register() restores
        // them for the following tests.
        Routes.api("activity/getCptRules.json") { ok(listOf<Any>()) }
        try {
            open(SubscriptionsActivity::class.java)
            waitUntil { rows(R.id.yoursub_list) == 2 }
            tap(R.id.top_menu_tv)
            // view() only needs to find the dialog's button, proving the dialog opens without
            // rules.
            view(R.id.sure)
        } finally {
            AccountRoutes.register()
        }
    }

    @Test
    fun aTimeTicketAddsTimeToTheChosenPcOrVolume() {
        open(BuyComputerActivity::class.java, "ticketNumber" to "TK0001")
        shows("Adds 24 hours to one of your cloud PCs")
        tap(R.id.updatecomputer_checkrb)
        shows("Selected: Cloud PC 1")
        tap(R.id.buycomputer_confirm)
        waitUntil { toastText() == "Ticket used" }
        // The first PC's end time moves forward by the ticket's 24 hours.
        assertEquals("2030-01-02 00:00:00", demo.computers[0]["endtime"])

        open(BuyDiskActivity::class.java, "ticketNumber" to "TK0002")
        tap(R.id.updatedisk_checkrb)
        tap(R.id.buydisk_confirm)
        waitUntil { demo.disks[0]["endtime"] == "2030-01-02 00:00:00" }
        // Using TK0001 a second time must be refused.
        open(BuyComputerActivity::class.java, "ticketNumber" to "TK0001")
        tap(R.id.updatecomputer_checkrb)
        tap(R.id.buycomputer_confirm)
        waitUntil { toastText() == "This ticket has already been used" }
    }

    @Test
    fun aTicketShowsWhenItsHighlightIsNotInItsText() {
        // A highlight that is not found in the text must still leave the full text shown.
        demo.tickets[0]["redContent"] = "48 hours"
        open(BuyComputerActivity::class.java, "ticketNumber" to "TK0001")
        shows("Adds 24 hours to one of your cloud PCs")
        demo.tickets[1]["redContent"] = "48 hours"
        open(BuyDiskActivity::class.java, "ticketNumber" to "TK0002")
        shows("Adds 24 hours to one of your data volumes")
    }
}
