/*
 * Binds feedback types to list rows, showing each title and a selected or unselected icon. The row
 * whose position equals selectItem gets the selected icon. setSelect moves that mark and redraws
 * every row. Each row's root is registered for child clicks so the activity's listener can react.
 */
package com.dalmefen.cloudpc.activity.feedback

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class MyQuestionAdapter(datas: MutableList<GameType>) : BaseQuickAdapter<GameType, BaseViewHolder>(R.layout.item_feedquestion, datas) {
    override fun convert(helper: BaseViewHolder?, item: GameType?) {

        helper?.setText(R.id.item_feedname,item?.title)
        // Compares against layoutPosition, so exactly the row at selectItem is marked; all other
        // rows are reset to the unselected icon, which also fixes recycled views.
        if (helper != null && selectItem ==helper.layoutPosition ) {
            helper.getView<ImageView>(R.id.item_feedselect).setBackground(ContextCompat.getDrawable(mContext, R.mipmap.login_card_advanced_select))
        } else {
            helper?.getView<ImageView>(R.id.item_feedselect)?.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.login_card_unselect))
        }
        helper?.addOnClickListener(R.id.item_feed_root)


    }
    /**
     * -1 matches no position, so every row shows the unselected icon until setSelect is first
     * called.
     */
    var selectItem: Int = -1
    fun setSelect(position: Int) {
        //刷新
        selectItem = position
        notifyDataSetChanged()
    }
}
