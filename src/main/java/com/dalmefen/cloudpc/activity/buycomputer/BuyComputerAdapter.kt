/*
 * Fills each card in the buy-computer list from a ServiceListBean. Items whose graphics is "0" use
 * the three-field layout with a fixed "window" label. Every other value, including null, uses the
 * four-field layout, which also shows the graphics name and size. Both layouts then get the same
 * title and content text, four images and the buy button. Taps on the card root and on the button
 * go to the adapter's child click listener.
 */
package com.dalmefen.cloudpc.activity.buycomputer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showImage
import org.jetbrains.anko.textColor

class BuyComputerAdapter(datas: List<ServiceListBean>) : BaseQuickAdapter<ServiceListBean, BaseViewHolder>(
    R.layout.item_buycomputer, datas
) {
    override fun convert(helper: BaseViewHolder?, item: ServiceListBean?) {
        // equals on a nullable String returns false for null, so a missing item or graphics value
        // falls to the else branch.
        if (item?.graphics.equals("0")) {
            helper?.getView<LinearLayout>(R.id.buycomputer_computer_config4)
                ?.setVisibility(View.GONE)
            helper?.getView<LinearLayout>(R.id.buycomputer_computer_config3)
                ?.setVisibility(View.VISIBLE)
            helper?.setText(R.id.buycomputer_computer_window_tv, "window")
            helper?.setText(R.id.buycomputer_computer_disk_tv, "${item?.rootdisksize}G")
            // For cpunum 4 and memory 8 this reads "4核8G".
            helper?.setText(
                R.id.buycomputer_computer_cpu_tv,
                "${item?.cpunum}核${item?.memory}G"
            )

        } else {
            helper?.getView<LinearLayout>(R.id.buycomputer_computer_config4)
                ?.setVisibility(View.VISIBLE)
            helper?.getView<LinearLayout>(R.id.buycomputer_computer_config3)
                ?.setVisibility(View.GONE)
            helper?.setText(R.id.buycomputer_computer_disk_tv, "${item?.rootdisksize}G")
            helper?.setText(R.id.buycomputer_computer_cpu_tv4, "${item?.rootdisksize}G")
            helper?.setText(
                R.id.buycomputer_computer_disk_tv4,
                "${item?.cpunum}核${item?.memory}G"
            )
            helper?.setText(
                R.id.buycomputer_computer_window_tv4,
                "${item?.graphicsName}"
            )

            helper?.setText(R.id.buycomputer_computer_gpu_tv4, "${item?.graphicsSize}G")
        }
        // String templates turn a null field into the text "null".
        helper?.setText(R.id.buycomputer_config_title, "${item?.title}")
        helper?.setText(R.id.buycomputer_config_content, "${item?.content}")
        helper?.getView<ImageView>(R.id.buycomputer_freebg)
            ?.let { it.showImage(mContext, item?.img, R.color.transparent) }
        helper?.getView<ImageView>(R.id.buycomputer_free_bg)
            ?.let { it.showImage(mContext, item?.backgroundImg, R.color.transparent) }
        helper?.getView<ImageView>(R.id.buycomputer_computer_configbg)
            ?.let { it.showImage(mContext, item?.configImg, R.color.transparent) }
        helper?.getView<ImageView>(R.id.buycomputer_free_iv)
            ?.let { it.showImage(mContext, item?.buttonImg, R.color.transparent) }
        // The button text and color are set on every bind, so a recycled view never keeps values
        // from another item.
        helper?.setText(R.id.buycomputer_free_button, mContext.getString(R.string.buynow))
        helper?.getView<TextView>(R.id.buycomputer_free_button)
            ?.textColor = mContext.resources.getColor(R.color.color_333333)
        // Both ids go to BaseQuickAdapter's item child click listener, so the owner tells the two
        // taps apart by view id.
        helper?.addOnClickListener(R.id.item_buycomputer_root)
        helper?.addOnClickListener(R.id.buycomputer_free_button)
    }
}
