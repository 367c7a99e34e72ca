/*
 * Binds each LoginChangeBean to an item_loginchange row, loading its icon from loginWayIcon and
 * its label from loginWayName. It registers the row root so that taps reach the activity's child
 * click listener.
 */
package com.dalmefen.cloudpc.activity.loginchange

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showImage

class LoginChangeAdapter(datas: List<LoginChangeBean>) : BaseQuickAdapter<LoginChangeBean, BaseViewHolder>(R.layout.item_loginchange, datas) {
    override fun convert(helper: BaseViewHolder?, item: LoginChangeBean?) {
        helper?.getView<ImageView>(R.id.loginchange_icon)?.showImage(mContext, item?.loginWayIcon)
        helper?.setText(R.id.loginchange_name, item?.loginWayName)
        helper?.addOnClickListener(R.id.item_loginchange_root)
    }

}
