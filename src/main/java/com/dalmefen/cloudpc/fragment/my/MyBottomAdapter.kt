/*
 * Binds each menu entry to an item_my row by setting its icon and label. It registers the row
 * container for child clicks, so taps reach the owning fragment's listener.
 */
package com.dalmefen.cloudpc.fragment.my

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class MyBottomAdapter(datas: MutableList<MyMenuEntity>) : BaseQuickAdapter<MyMenuEntity, BaseViewHolder>(R.layout.item_my, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyMenuEntity?) {
        item?.apply {
            this.icon.apply {
                helper?.getView<ImageView>(R.id.item_mybottom_icon)?.setImageResource(this)
            }
        }

        helper?.getView<TextView>(R.id.item_mybottom_name)?.text = item?.name
        // Child-click registration reports this view id, which the fragment's listener matches on.
        helper?.addOnClickListener(R.id.item_mybottom_rl)
    }
}
