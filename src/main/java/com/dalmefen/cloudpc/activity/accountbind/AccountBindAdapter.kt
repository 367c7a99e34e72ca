/*
 * Draws one row for each login way: the provider icon, then a name and an action button whose text
 * and colours depend on isBind. A row with isBind "1" shows its bindName in dark text and a remove
 * button with a blue outline. Any other value, including null, shows the not-connected text and a
 * filled blue connect button. Every row registers connect_remove as a child click, which the
 * activity's item-child listener handles.
 */
package com.dalmefen.cloudpc.activity.accountbind

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showImage

class AccountBindAdapter( datas: MutableList<BindAccountBean>) : BaseQuickAdapter<BindAccountBean, BaseViewHolder>(R.layout.item_accountbind,datas) {
    override fun convert(helper: BaseViewHolder?, item: BindAccountBean?) {
        helper?.getView<ImageView>(R.id.item_account_icon)?.let {
            it.showImage(mContext, item?.loginWayIcon)
        }
        // Both branches set every styled property, because recycled holders keep whatever the
        // previous item left on them.
        if (item?.isBind == "1") {
            helper?.getView<TextView>(R.id.item_account_name)?.setTextColor(mContext.getColor(R.color.color_333333))
            helper?.setText(R.id.item_account_name, item.bindName)
            helper?.setText(R.id.connect_remove, mContext.getString(R.string.remove_log))
            helper?.getView<TextView>(R.id.connect_remove)?.setTextColor(mContext.getColor(R.color.blue_225CF6))
            helper?.getView<TextView>(R.id.connect_remove)?.setBackground(mContext.getDrawable(R.drawable.shape_blue_line))
        } else {
            helper?.getView<TextView>(R.id.item_account_name)?.setTextColor(mContext.getColor(R.color.black_999))
            helper?.setText(R.id.item_account_name, mContext?.getString(R.string.notconnect))
            helper?.setText(R.id.connect_remove, mContext.getString(R.string.connect))
            helper?.getView<TextView>(R.id.connect_remove)?.setTextColor(mContext.getColor(R.color.white))
            helper?.getView<TextView>(R.id.connect_remove)?.setBackground(mContext.getDrawable(R.drawable.shape_blue))
        }
        helper?.addOnClickListener(R.id.connect_remove)
    }
}
