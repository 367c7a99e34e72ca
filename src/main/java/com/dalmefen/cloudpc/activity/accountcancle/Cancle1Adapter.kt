/*
 * Binds each RulesBean to an item_cancle1 row. The icon background shows whether the rule is
 * selected, the title shows its content, and a tap on the row root is reported to the adapter's
 * child-click listener.
 */
package com.dalmefen.cloudpc.activity.accountcancle

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class Cancle1Adapter(datas: List<RulesBean>) : BaseQuickAdapter<RulesBean, BaseViewHolder>(R.layout.item_cancle1, datas) {
    override fun convert(helper: BaseViewHolder?, item: RulesBean?) {
        // Only the exact string "1" counts as selected. A null item, the default "0" or any other
        // value gets the unselected drawable.
        if (item?.isSelect == "1"){
            helper?.getView<ImageView>(R.id.item_closeaccount_icon)?.background = mContext.getDrawable(R.mipmap.login_card_advanced_select)
        }else{
            helper?.getView<ImageView>(R.id.item_closeaccount_icon)?.background = mContext.getDrawable(R.mipmap.login_card_unselect)
        }
        helper?.setText(R.id.item_cancle1_title,item?.content)
        helper?.addOnClickListener(R.id.item_cancle_root)
    }

}
