/*
 * Binds the user's disks to rows and makes their radio buttons act as one single-choice group
 * across rows. Every holder passed to convert is kept in holderList. Checking one row walks that
 * list, unchecks every other button, swaps its icon, and reports this row's disk to
 * mUpdateListener.diskSelect. The selection lives only in the views and is never stored on the
 * items.
 */
package com.dalmefen.cloudpc.activity.buydisk

import android.widget.ImageView
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.buycomputer.UserDiskListBean
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class UpdateDiskAdapter(
    datas: MutableList<UserDiskListBean>,
    var mUpdateListener: UpdateListener
) : BaseQuickAdapter<UserDiskListBean, BaseViewHolder>(R.layout.item_updatedisk, datas) {

    /**
     * Holders in bind order. Only rows that went through convert take part in keeping a single row
     * checked.
     */
    private val holderList = mutableListOf<BaseViewHolder?>()

    override fun convert(helper: BaseViewHolder?, item: UserDiskListBean?) {
        holderList.add(helper)
        helper?.setText(R.id.updatedisk_item_title, item?.diskid)
        helper?.setText(R.id.updatedisk_item_zone, "区域：${item?.zonename}")
        helper?.setText(R.id.updatedisk_item_data, "到期时间：${item?.endtime}")
        helper?.setText(R.id.updatecomputer_computer_disk_tv, item?.disksize)
        helper?.getView<RadioButton>(R.id.updatedisk_checkrb)?.apply {
            // A row starts checked only when its holder has no adapter position (-1); otherwise it
            // starts unchecked.
            this.isChecked = helper.adapterPosition == -1
            helper.getView<ImageView>(R.id.updatedisk_checkenableimg)
                ?.setImageResource(if (this.isChecked) R.drawable.ic_checked else R.drawable.ic_unchecked)
            // Acts only when a button becomes checked. The unchecks made inside the loop are
            // ignored here.
            onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    // Keep only the checked button selected across all bound rows
                    for (holder in holderList) {
                        holder?.getView<RadioButton>(R.id.updatedisk_checkrb)?.apply {
                            if (this != buttonView) {
                                this.isChecked = false
                                holder.getView<ImageView>(R.id.updatedisk_checkenableimg)
                                    .setImageResource(R.drawable.ic_unchecked)
                            } else {
                                holder.getView<ImageView>(R.id.updatedisk_checkenableimg)
                                    .setImageResource(R.drawable.ic_checked)
                                // Reports the item captured when this row was bound, not the item
                                // looked up by position.
                                mUpdateListener.diskSelect(item)
                            }
                        }
                    }
                }
            }
        }
    }
}
