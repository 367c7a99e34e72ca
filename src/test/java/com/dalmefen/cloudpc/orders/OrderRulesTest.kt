/*
 * Checks the rules behind the order, gift card and subscription screens without opening those
 * screens. The order countdown runs on the main looper's clock. The two list adapters are bound
 * into a laid-out RecyclerView so their rows can be read.
 */
package com.dalmefen.cloudpc.orders

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.orderdetail.OrderDetailActivityCountDownTimerClosure
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardAdapter
import com.dalmefen.cloudpc.fragment.availablecard.CardBean
import com.dalmefen.cloudpc.fragment.yoursub.SubBean
import com.dalmefen.cloudpc.fragment.yoursub.YourSubAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/** The rules the order, gift card and subscription screens rest on. */
@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    /** Under a second left ends the countdown at a tick; a whole number of seconds ends it when the time is up. */
    @Test
    fun orderCountdownTicksDownBySecondsAndEndsOnce() {
        // For 2500 ms the ticks show 1500 and 500 and then the end; for 2000 ms they show 1000 and
        // 0 and then the end. No tick is shown for the starting time.
        mapOf(2500L to listOf(1500L, 500L), 2000L to listOf(1000L, 0L)).forEach { (time, ticks) ->
            val shown = mutableListOf<Long>()
            var ended = 0
            OrderDetailActivityCountDownTimerClosure(AtomicReference(time), { ended++ }, { shown += it }).start()
            // Moves the looper's clock 5 s ahead, past both countdowns, so every tick and the end
            // run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertEquals(ticks, shown)
            // The end callback must run exactly once, whether the time ran out at a tick or after
            // it.
            assertEquals(1, ended)
        }
    }

    /** Rows of a list adapter, laid out in an activity. */
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        // A plain activity hosts the list, since a RecyclerView needs a context.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Measured and laid out at exactly 1080 × 4000 px so every row the tests use is bound and
        // placed; only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aGiftCardRowOffersWhatItsUseAllows() {
        // The rows with isuse 0, 1 and 2 are named bought, redeemed and usedUp, in that order.
        val (bought, redeemed, usedUp) = rows(AvailableCardAdapter(mutableListOf(CardBean(isuse = "0"), CardBean(isuse = "1"), CardBean(isuse = "2"))))
        val link = { row: View -> row.findViewById<TextView>(R.id.giftcard_consumption).text.toString() }
        val shown = { row: View, id: Int -> row.findViewById<View>(id).visibility == View.VISIBLE }
        // A card with isuse 0 links to View card and shows item_cardactivity.
        assertEquals("View card", link(bought))
        assertEquals(true, shown(bought, R.id.item_cardactivity))
        assertEquals("Usage history", link(redeemed))
        // With isuse 1 both item_cardactivity and item_card_used are hidden; only isuse 2 shows
        // item_card_used.
        assertEquals(false, shown(redeemed, R.id.item_cardactivity))
        assertEquals(false, shown(redeemed, R.id.item_card_used))
        assertEquals(true, shown(usedUp, R.id.item_card_used))
    }

    @Test
    fun aSubscriptionRowCancelsWhileActiveAndRenewsOnceOver() {
        // isOverTime 0 gives a running subscription and 1 an ended one; expireRemainDayIsShow
        // decides whether the days-left text appears.
        val (active, over) = rows(YourSubAdapter(listOf(SubBean(isOverTime = "0", expireRemainDay = "30 days left", expireRemainDayIsShow = "1"),
            SubBean(isOverTime = "1", expireRemainDayIsShow = "0"))))
        assertEquals("Cancel auto-renew", active.findViewById<TextView>(R.id.item_cancleautosub).text.toString())
        assertEquals("30 days left", active.findViewById<TextView>(R.id.item_subautotime).text.toString())
        assertEquals("Renew", over.findViewById<TextView>(R.id.item_cancleautosub).text.toString())
        // With expireRemainDayIsShow 0 the days-left view is gone, not just empty.
        assertEquals(View.GONE, over.findViewById<View>(R.id.item_subautotime).visibility)
    }
}
