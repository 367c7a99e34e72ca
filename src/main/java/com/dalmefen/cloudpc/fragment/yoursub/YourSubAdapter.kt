/*
 * Binds each SubBean to an item_yoursub row showing the name, the end time, an optional
 * remaining-days label and an action button styled by expiry. Taps on that button go to whatever
 * child-click listener the caller registers on the adapter.
 */
package com.dalmefen.cloudpc.fragment.yoursub

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class YourSubAdapter(datas: List<SubBean>) : BaseQuickAdapter<SubBean, BaseViewHolder>(
    R.layout.item_yoursub, datas) {

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: SubBean?) {
        helper?.setText(R.id.item_yoursubname, item?.resourceName)
        helper?.setText(R.id.item_autosub, mContext?.getString(R.string.sub_auto))
        helper?.setText(R.id.item_subtime,  mContext?.getString(R.string.sub_time_f, item?.endTime))

        // The flags are strings, so only an exact "1" shows the label; the empty default and any
        // other value hide it.
        if (item?.expireRemainDayIsShow=="1") {
            helper?.getView<TextView>(R.id.item_subautotime)?.let {
                it.visibility = View.VISIBLE

                it.text = item.expireRemainDay
            }

        } else {
            // Rows are recycled, so this branch resets a label that a previous item may have made
            // visible.
            helper?.getView<TextView>(R.id.item_subautotime)?.let {
                it.visibility = View.GONE
            }
        }

        // An expired row ends up with the sub_renew text on the sub_org background.
        if (item?.isOverTime=="1") {
            helper?.getView<TextView>(R.id.item_cancleautosub)?.let {
                it.background = mContext.getDrawable(R.mipmap.sub_org)
                it.text = mContext?.getString(R.string.cancel_autosub)
                it.text = mContext?.getString(R.string.sub_renew)
            }
        } else {
            helper?.getView<TextView>(R.id.item_cancleautosub)?.let {
                it.background = mContext.getDrawable(R.mipmap.sub_blue)
                it.text = mContext?.getString(R.string.cancel_autosub)
            }
        }

        helper?.addOnClickListener(R.id.item_cancleautosub)

    }
}
