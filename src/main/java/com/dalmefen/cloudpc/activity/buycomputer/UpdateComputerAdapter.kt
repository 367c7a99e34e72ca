/*
 * Binds each UserServiceListBean into the item_updatecomputer row, showing one of two config
 * blocks depending on graphics, then the title, zone and expiry text. Every bound holder is
 * recorded in holderList. When a row's radio button becomes checked, its listener walks that list,
 * unchecks the other recorded buttons and reports the chosen item through
 * mUpdateListener.computerSelect.
 */
package com.dalmefen.cloudpc.activity.buycomputer

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.buydisk.UpdateListener
import com.dalmefen.cloudpc.utils.getFormatString
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class UpdateComputerAdapter(datas: MutableList<UserServiceListBean>, mUpdateListener: UpdateListener) :
    BaseQuickAdapter<UserServiceListBean, BaseViewHolder>(R.layout.item_updatecomputer, datas) {
    /**
     * Receives the item whose radio button was last checked.
     */
    var mUpdateListener: UpdateListener = mUpdateListener
    /**
     * Every holder passed to convert is appended here, and the check listener scans it to find the
     * other rows' buttons.
     */
    private val holderList: MutableList<BaseViewHolder?> = mutableListOf()

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun convert(helper: BaseViewHolder?, item: UserServiceListBean?) {
        holderList.add(helper)
        // A graphics value of "0" shows config3 without GPU details; any other value, including a
        // null item or field, shows config4 with the GPU name and size.
        if (item?.graphics =="0"){
            helper?.getView<RelativeLayout>(R.id.updatecomputer_computer_config4)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.updatecomputer_computer_config3)?.visibility = View.VISIBLE
            helper?.setText(R.id.updatecomputer_computer_window_tv, item?.templatename)
            helper?.setText(R.id.updatecomputer_computer_disk_tv, "${item?.rootdisk}G")
            // For example, cpu "4" and memory "8" give "4core8G".
            helper?.setText(
                R.id.updatecomputer_computer_cpu_tv,
                "${item?.cpu}core${item?.memory}G"
            )
        }else{
            helper?.getView<RelativeLayout>(R.id.updatecomputer_computer_config4)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.updatecomputer_computer_config3)?.visibility = View.GONE
            helper?.setText(R.id.updatecomputer_computer_disk_tv2, "${item?.rootdisk}G")
            // The same join with a different unit word gives "4核8G" here.
            helper?.setText(
                R.id.updatecomputer_computer_cpu_tv2,
                "${item?.cpu}核${item?.memory}G"
            )
            helper?.setText(R.id.updatecomputer_computer_window_tv2,item?.graphicsName.toString())
            helper?.setText(R.id.updatecomputer_computer_gpu_tv2,"${item?.graphicsSize}G")
        }
        
        helper?.setText(R.id.updatecomputer_item_title, item?.computername)
        helper?.setText(R.id.updatecomputer_item_zone, mContext.getFormatString(R.string.region_f, item?.zonename))
        helper?.setText(
            R.id.updatecomputer_item_data,
            mContext.getFormatString(R.string.expiredtime_f, item?.endtime)
        )
        helper?.getView<RadioButton>(R.id.updatecomputer_checkrb)?.apply {
            // A row starts checked only if its holder reports no adapter position (-1) when bound.
            this.isChecked = helper.adapterPosition == -1
            // The icon is set to match that starting checked state.
            helper.getView<ImageView>(R.id.updatecomputer_checkenableimg)
                ?.setImageResource(if (this.isChecked) R.drawable.ic_checked else R.drawable.ic_unchecked)
            // Attached again on every bind, so a reused button's listener uses this bind's item.
            onCheckedChange { buttonView, isChecked ->

                // Uncheck every other bound row and report the newly selected computer
                if (isChecked) for (itemHolder in holderList) {
                    if (itemHolder == null) continue
                    // Holders whose radio button can't be found are skipped.
                    val rb = itemHolder.getView<RadioButton>(R.id.updatecomputer_checkrb) ?: continue
                    when (rb == buttonView) {
                        // The button that fired gets the checked icon, and its item is reported.
                        true -> {
                            itemHolder.getView<ImageView>(R.id.updatecomputer_checkenableimg)
                                .setImageResource(R.drawable.ic_checked)
                            mUpdateListener.computerSelect(item)
                        }

                        false -> {
                            // Unchecking here fires that row's own listener with isChecked false,
                            // which the guard above ignores, so the loop doesn't cascade.
                            rb.isChecked = false
                            itemHolder.getView<ImageView>(R.id.updatecomputer_checkenableimg)
                                .setImageResource(R.drawable.ic_unchecked)
                        }
                    }
                }
            }
        }
    }

}
