/*
 * Binds each Consumption record to one item_cardconsump row. The order number and balance go
 * through format strings, the creation time is shown as is, and the pay cost gets a "-$" prefix.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class CardConsumpAdapter(datas: List<Consumption>) :
    BaseQuickAdapter<Consumption, BaseViewHolder>(
        R.layout.item_cardconsump, datas
    ) {

    /**
     * Every call is null-guarded, so a null holder skips the row and a null item passes null into
     * the formats and texts.
     */
    override fun convert(helper: BaseViewHolder?, item: Consumption?) {
        helper?.setText(
            R.id.item_card_num, mContext.getString(
                R.string.orderno_f,
                item?.ordernumber
            )
        )
        helper?.setText(
            R.id.item_card_time,
            item?.createtime
        )
        helper?.setText(
            R.id.item_card_money,
            "-$" + item?.payCost
        )
        helper?.setText(
            R.id.item_card_balance, mContext.getString(
                R.string.balance_f,
                item?.balance
            )
        )
    }
}
