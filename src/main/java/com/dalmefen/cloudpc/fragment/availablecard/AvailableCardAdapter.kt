/*
 * Binds each CardBean to an item_availablecard row. Title, start value, take/end time and money
 * are set as text, then the isuse string picks one of three styles. With "0", the consumption link
 * shows the cardview string and the activity view is visible. With "1" or "2", it shows the
 * consumption string and the activity view is hidden, and only "2" shows the item_card_used image.
 * Taps on the consumption and activity views reach the host through the adapter's child-click
 * listener.
 */
package com.dalmefen.cloudpc.fragment.availablecard

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class AvailableCardAdapter(datas: MutableList<CardBean>) :
    BaseQuickAdapter<CardBean, BaseViewHolder>(R.layout.item_availablecard, datas) {
    override fun convert(helper: BaseViewHolder?, item: CardBean?) {
        helper?.setText(R.id.giftcard_title, item?.ticketname)
        helper?.setText(
            R.id.giftcard_value,
            mContext.getString(R.string.card_value_f, item?.ticketStartmoney))
        // String templates print null as "null", so a card with both times missing shows
        // "null/null".
        helper?.setText(R.id.giftcard_time, "${item?.taketime}/${item?.endtime}")
        // The dollar sign is a literal prefix, so a null ticketMoney renders as "$null".
        helper?.setText(R.id.giftcard_money,"$"+ "${item?.ticketMoney}")
        // 按卡的使用状态切换样式
        var isuse = item?.isuse
        // A null isuse, or any value other than "0", "1" or "2", changes no view here, so those
        // views keep whatever state they already hold.
        if (isuse != null) {
            when (isuse) {
                "0" -> {
                    // Assigning flags replaces every paint flag with the underline flag, so
                    // anti-aliasing must be turned back on afterwards.
                    helper?.getView<TextView>(R.id.giftcard_consumption)?.let {
                        it.text = mContext.getString(R.string.cardview)
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                        it.paint.isAntiAlias = true//抗锯齿
                    }
                    helper?.getView<TextView>(R.id.item_cardactivity)?.visibility =
                        View.VISIBLE

                    helper?.getView<ImageView>(R.id.item_card_used)?.visibility = View.GONE
                    // Context.getDrawable with a resource id requires API 21 or higher.
                    helper?.getView<RelativeLayout>(R.id.giftcard_top)?.background = mContext.getDrawable(R.mipmap.giftcard_orge)

                }
                "1" -> {
                    helper?.getView<TextView>(R.id.giftcard_consumption)?.let {
                        it.text = mContext.getString(R.string.consumption)
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                        it.paint.isAntiAlias = true//抗锯齿
                    }

                    helper?.getView<TextView>(R.id.item_cardactivity)?.visibility =
                        View.GONE
                    helper?.getView<ImageView>(R.id.item_card_used)?.visibility=View.GONE
                    helper?.getView<RelativeLayout>(R.id.giftcard_top)?.background = mContext.getDrawable(R.mipmap.giftcard_blue)
                }
                "2" -> {
                    helper?.getView<TextView>(R.id.giftcard_consumption)?.let {
                        it.text = mContext.getString(R.string.consumption)
                        it.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                        it.paint.isAntiAlias = true//抗锯齿
                    }

                    // Each branch sets the text, both visibilities and the background, so a reused
                    // row never keeps another state's look.
                    helper?.getView<ImageView>(R.id.item_card_used)?.visibility =
                        View.VISIBLE
                    helper?.getView<TextView>(R.id.item_cardactivity)?.visibility =
                        View.GONE
                    helper?.getView<RelativeLayout>(R.id.giftcard_top)?.background = mContext.getDrawable(R.mipmap.giftcard_gray)
                }


            }
        }
        // These ids are what the host's item-child-click callback receives to tell the views
        // apart.
        helper?.addOnClickListener(R.id.giftcard_consumption)
        helper?.addOnClickListener(R.id.item_cardactivity)
        helper?.addOnClickListener(R.id.item_cardactivity)
    }
}
