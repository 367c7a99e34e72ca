/*
 * Binds language entries to rows that show a name and a selection icon, with at most one row
 * marked as selected.
 */
package com.dalmefen.cloudpc.activity.locallanguage

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class LocalLanguageAdapter(datas: MutableList<Languageype>) : BaseQuickAdapter<Languageype, BaseViewHolder>(R.layout.item_locallanguage,datas) {


    /**
     * A value of -1 matches no layout position, so every row shows the unselected icon until
     * setSelect is called.
     */
    var selectItem=-1
    /**
     *  item的控件点击事件和得到的数据进行逻辑操作
     */
    override fun convert(helper: BaseViewHolder?, item: Languageype?) {
        helper?.setText(R.id.item_localname, item?.name)

        // Both branches set the icon, because a reused holder may still carry the selected
        // drawable from an earlier row.
        if(helper != null && selectItem==helper.layoutPosition){
            helper.getView<ImageView>(R.id.item_localselect).background= ContextCompat.getDrawable(mContext, R.mipmap.login_card_advanced_select)
        }
        else{
            helper?.getView<ImageView>(R.id.item_localselect)?.background= ContextCompat.getDrawable(mContext, R.mipmap.login_card_unselect)
        }
        // A tap on the row root reaches the adapter's child click listener rather than a plain
        // item click.
        helper?.addOnClickListener(R.id.item_local_root)
    }

    fun setSelect(position:Int){
        selectItem = position
        // Rebinds every row so the previously selected row is reset as well as the new one.
        notifyDataSetChanged()
    }
}
