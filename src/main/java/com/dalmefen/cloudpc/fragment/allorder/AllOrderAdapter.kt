/*
 * Binds order rows and runs a per-row payment countdown for rows whose status is "1". convert
 * fills texts and colours and picks the visible action panel from status and orderType. For status
 * "1" it starts a timer through countDownTimer; each tick rewrites that row's status text, and the
 * end calls the listener's finshTimer. Timers are tracked in timerList, which setNewData cancels
 * in bulk, and in two identity-keyed maps that let a rebind of the same item replace its timer
 * while keeping its end time.
 */
package com.dalmefen.cloudpc.fragment.allorder

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.showImage
import com.dalmefen.cloudpc.utils.toFormatTime
import org.jetbrains.anko.textColor
import java.util.ArrayList
import java.util.IdentityHashMap

/**
 * Renders the order list rows; each row whose status is "1" starts its own countdown, and every
 * running timer is kept in timerList.
 */
class AllOrderAdapter(

    datas: List<OrderItemData>, var mRefaceListener: RefaceListener

) : BaseQuickAdapter<OrderItemData, BaseViewHolder>(R.layout.item_allorder, datas) {
    /**
     * Holds the timers started by convert, so setNewData can cancel them before new rows are
     * bound.
     */
    var timerList:MutableList<CountDownTimer> = ArrayList()
    /**
     * Keyed by identity, not equals, so only the very same OrderItemData object finds its timer
     * again; equal but distinct objects start fresh.
     */
    private val itemTimers: MutableMap<OrderItemData, CountDownTimer> = IdentityHashMap()
    /**
     * End time on the elapsedRealtime clock, fixed on the item's first bind so a rebind resumes
     * the countdown instead of restarting it.
     */
    private val itemEnds: MutableMap<OrderItemData, Long> = IdentityHashMap()
    /**
     * Timers are cancelled before the rows are replaced; otherwise they would keep writing into
     * rows and calling finshTimer for data that is gone.
     */
    override fun setNewData(data: List<OrderItemData>?) {
        for (timer1 in timerList) {
            timer1.cancel()
        }
        timerList.clear()
        itemTimers.clear()
        itemEnds.clear()
        super.setNewData(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: OrderItemData?) {
         // Keeps this holder out of the recycle pool, so the tick callback, which captures helper,
         // writes only into the row it was started for.
         helper?.setIsRecyclable(false)
        helper?.setText(R.id.item_order_title, item?.orderTypeDesc)
        if (item?.status =="1" ){
            if (item != null) {
                item?.remainTime?.let {
                    // Cancels a timer left from an earlier bind of this object, so one item never
                    // has two timers updating its row.
                    itemTimers.remove(item)?.let { old ->
                        old.cancel()
                        timerList.remove(old)
                    }
                    // Example: remainTime 60000 bound at elapsedRealtime 10000 stores end 70000; a
                    // rebind at 25000 passes 45000. Once end has passed the value is zero or
                    // negative, and CountDownTimer.start calls onFinish at once.
                    val end = itemEnds.getOrPut(item) { SystemClock.elapsedRealtime() + it.toLong() }
                    countDownTimer(
                        end - SystemClock.elapsedRealtime(),
                        {
                            mRefaceListener.finshTimer()
                        },
                        {
                            helper?.setText(
                                R.id.item_order_status,
                                String.format(mContext.getString(R.string.uncompleted),it.toFormatTime())
                            )
                        })
                    // countDownTimer appends the new timer to timerList, so last() is the one just
                    // started; linking it here lets the next bind cancel it.
                    itemTimers[item] = timerList.last()
                }
            }
            helper?.getView<TextView>(R.id.item_order_status)?.textColor = mContext?.resources?.getColor(R.color.red_E82F00)!!
        }else{
            helper?.setText(R.id.item_order_status, item?.statusDesc)
            helper?.getView<TextView>(R.id.item_order_status)?.textColor = mContext?.resources?.getColor(R.color.black_666)!!

        }
        helper?.getView<ImageView>(R.id.item_order_bg)?.let { it.showImage(mContext,item?.img) }
        helper?.setText(R.id.item_order_name, item?.orderDesc)
        helper?.setText(R.id.item_order_pay, String.format(mContext.getString(R.string.symbol),item?.cost))
        // Shows one action panel per status; a status other than "0", "1" or "2" leaves every
        // panel's visibility unchanged.
        when(item?.status){
            "0" -> {
                // payCost goes in as getString's format argument, so the outer String.format
                // receives already formatted text.
                helper?.setText(R.id.item_order_paycost, String.format(mContext.getString(R.string.shouldpay,item?.payCost)))
                helper?.getView<RelativeLayout>(R.id.item_orderagain_comment_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_comment_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_finsh_rl)?.visibility = View.VISIBLE
                helper?.getView<RelativeLayout>(R.id.item_order_finshbuy_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_pay_rl)?.visibility = View.GONE
            }
            "1" -> {
                helper?.getView<RelativeLayout>(R.id.item_orderagain_comment_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_comment_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_finsh_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_finshbuy_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.item_order_pay_rl)?.visibility = View.VISIBLE
                helper?.setText(R.id.item_order_paycost, String.format(mContext.getString(R.string.needdpay,item?.payCost)))
            }
            "2" -> {
                helper?.setText(R.id.item_order_paycost, String.format(mContext.getString(R.string.realdpay,item?.payCost)))
                // Paid orders of type "1" or "2" show the finshbuy panel; any other type shows the
                // finsh panel.
                when(item?.orderType){
                    "1", "2"  -> {
                        helper?.getView<RelativeLayout>(R.id.item_orderagain_comment_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_comment_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_finsh_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_finshbuy_rl)?.visibility = View.VISIBLE
                        helper?.getView<RelativeLayout>(R.id.item_order_pay_rl)?.visibility = View.GONE
                    }
                    else->{
                        helper?.setText(R.id.item_order_paycost, String.format(mContext.getString(R.string.realdpay,item?.payCost)))
                        helper?.getView<RelativeLayout>(R.id.item_orderagain_comment_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_comment_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_finsh_rl)?.visibility = View.VISIBLE
                        helper?.getView<RelativeLayout>(R.id.item_order_finshbuy_rl)?.visibility = View.GONE
                        helper?.getView<RelativeLayout>(R.id.item_order_pay_rl)?.visibility = View.GONE
                    }
                }
            }
        }
        // Taps on these child ids go to the adapter's item-child click listener rather than being
        // handled here.
        helper?.addOnClickListener(R.id.item_allorder_root)
        helper?.addOnClickListener(R.id.item_orderagain_delete)
        helper?.addOnClickListener(R.id.item_order_delete)
        helper?.addOnClickListener(R.id.item_order_finshdelete)
        helper?.addOnClickListener(R.id.item_order_finshbuydelete)
        helper?.addOnClickListener(R.id.item_order_cancle)
        helper?.addOnClickListener(R.id.item_order_gopay)
    }

    /**
     * Counts down from mTime in milliseconds, calling Downing each second with what is left and
     * finshDown once less than one second remains or the timer finishes.
     */
    fun countDownTimer(mTime: Long, finshDown: () -> Unit, Downing: (mTime: Long) -> Unit) {
        // Lowered by exactly 1000 per tick instead of using millisUntilFinished, so Downing gets
        // whole-second steps from mTime.
        var countTime  = mTime
        val timer = object :CountDownTimer(countTime,1000){
            override fun onFinish() {
                LogUtil.d("倒计时结束了..."+countTime)
                finshDown()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Under one second left counts as finished: the timer cancels itself and calls
                // finshDown here; otherwise onFinish calls it.
                if (countTime < 1000){
                    LogUtil.d("sss","结束")
                    this.cancel()
                    finshDown()

                }else{
                    LogUtil.d("sss","结束")
                    // Example: mTime 3500 gives Downing 2500, 1500, then 500; the next tick sees
                    // 500 < 1000, cancels and calls finshDown.
                    countTime -= 1000
                    Downing(countTime)
                    }
                }

        }
        // Added before start so convert can take it with timerList.last() and setNewData can
        // cancel it.
        timerList.add(timer)
        timer.start()

    }
}
