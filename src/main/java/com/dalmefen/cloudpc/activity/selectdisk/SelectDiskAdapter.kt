/*
 * Binds DiskData rows to item_selectdisk, showing name, zone, expiry time, and either size or the
 * reason the disk can't be attached. The check icon shows whether the row's diskid is in
 * diskIdSet; the activity changes that set on a click and then redraws the list. In mount mode,
 * rows whose showStatus is not "0" get the disabled icon and reason layout, while unmount mode
 * shows every row as enabled.
 */
package com.dalmefen.cloudpc.activity.selectdisk

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.fragment.disk.DiskData
import com.dalmefen.cloudpc.utils.getFormatString

class SelectDiskAdapter(val isMountDisk: Boolean, datas: List<DiskData>) : BaseQuickAdapter<DiskData, BaseViewHolder>(
    R.layout.item_selectdisk, datas) {

    /**
     * Selected disk ids. The activity edits this set; setNewData does not clear it.
     */
    val diskIdSet: MutableSet<String> = HashSet()

    override fun convert(helper: BaseViewHolder?, item: DiskData?) {
        helper?.setText(R.id.selectdisk_name, item?.diskname)
        helper?.setText(R.id.selectdisk_zone, getFormatString(mContext, R.string.region_f, item?.zonename))
        helper?.setText(R.id.selectdisk_endtime, getFormatString(mContext, R.string.expiredtime_f, item?.endtime))
        if (isMountDisk) {
            // Three states: selectable and chosen, selectable and not chosen, or disabled.
            helper?.getView<ImageView>(R.id.checkenableimg)?.setImageResource(if (item?.showStatus == "0") {
                if (item.diskid in diskIdSet)
                    R.drawable.ic_checked
                else
                    R.drawable.ic_unchecked
            } else R.drawable.ic_check_disable)
            if (item?.showStatus == "0") {
                // Size gets a G suffix, e.g. disksize 100 gives "100G".
                helper?.setText(R.id.selectdisk_size, ("${item.disksize}G"))
            } else {
                helper?.setText(R.id.selectdisk_disablereason, item?.noAttachMess)
            }
            // Exactly one of the two layouts is visible per row.
            helper?.setVisible(R.id.selectdisk_disablelayout, item?.showStatus != "0")
            helper?.setVisible(R.id.selectdisk_enablelayout, item?.showStatus == "0")
        } else {
            helper?.getView<ImageView>(R.id.checkenableimg)?.setImageResource(if (item?.diskid in diskIdSet)
                R.drawable.ic_checked
            else
                R.drawable.ic_unchecked)

            helper?.setText(R.id.selectdisk_size, ("${item?.disksize}G"))

            helper?.setVisible(R.id.selectdisk_disablelayout, false)
            helper?.setVisible(R.id.selectdisk_enablelayout, true)
        }
        // Routes taps on the row root to the activity's setOnItemChildClickListener.
        helper?.addOnClickListener(R.id.selectdiskroot)
    }
}
