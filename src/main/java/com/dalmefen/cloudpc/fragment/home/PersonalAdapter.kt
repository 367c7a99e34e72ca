/*
 * Binds each PersonalBean in the list to one item_free row. The row's button label and badge
 * visibility are chosen from flag strings. Prices, titles, the service name and the template name
 * are written as text. Two child views are registered as click targets, so the owner's child-click
 * listener receives taps on the button and on the whole card.
 */
package com.dalmefen.cloudpc.fragment.home

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showImage

class PersonalAdapter(datas: MutableList<PersonalBean>) : BaseQuickAdapter<PersonalBean, BaseViewHolder>(R.layout.item_free, datas) {

    override fun convert(helper: BaseViewHolder?, item: PersonalBean?) {
        // Only the exact string "1" gives the free-trial label; a null item or any other value
        // shows buy-now.
        if (item?.activityConfig == "1") {
            helper?.setText(R.id.home_free_button, mContext.getString(R.string.free_trial))
        } else {
            helper?.setText(R.id.home_free_button, mContext.getString(R.string.buynow))
        }

        helper?.setText(R.id.home_config_title, item?.title.toString())
        // The badge is hidden only when rightSign is exactly "0"; null or any other value leaves
        // it visible.
        if (item?.rightSign == "0") {
            helper?.getView<ImageView>(R.id.home_freebg)?.visibility = View.GONE
        } else {
            helper?.getView<ImageView>(R.id.home_freebg)?.visibility = View.VISIBLE
        }
        // For example, realPrice "9.99" shows "$9.99", and mealMinTimeDesc "month" shows "/month"
        // on the next line.
        helper?.setText(R.id.home_config_money, "$" + item?.realPrice)
        helper?.setText(R.id.home_config_time, "/" + item?.mealMinTimeDesc)
        // Loads signPic into the same badge view whose visibility was just set.
        helper?.getView<ImageView>(R.id.home_freebg)?.showImage(mContext, item?.signPic)
        helper?.setText(R.id.item_servicename, item?.servicename)
        helper?.setText(R.id.item_templatename, item?.template?.templatename)
        helper?.setText(R.id.item_running, mContext.getString(R.string.Running_Hours_Billing_f, item?.hour))
        // Ids registered here are reported to the adapter's child-click listener, not its
        // item-click listener.
        helper?.addOnClickListener(R.id.home_free_button)
        helper?.addOnClickListener(R.id.item_home_config_root)
    }
}
