/*
 * Binds each disk record to one item_disk row: name, capacity text, a usage progress bar, region,
 * expiry and mounted-computer labels, plus status labels and action buttons chosen from the
 * numeric showStatus string. Each call to convert sets the row's views from the item alone.
 * Buttons are registered as child-click targets so the hosting screen handles the actions.
 */
package com.dalmefen.cloudpc.fragment.disk

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.getFormatString

class DiskAdapter(datas: MutableList<DiskData>) :
    BaseQuickAdapter<DiskData, BaseViewHolder>(R.layout.item_disk, datas) {
    private val TAG: String = "DiskAdapter"

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: DiskData?) {
        if (helper != null) {
            helper.setText(R.id.item_disk_name, item?.diskname)
        }
        if (helper != null) {
            // Used and total sizes are shown as raw strings joined by a slash, for example
            // "50/200", with no unit added.
            helper.setText(R.id.item_disk_use, "${item?.diskusesize}/${item?.disksize}")
        }
        val disksize = item?.disksize
        val diskusesize = item?.diskusesize
        // The bar shows used size as a percentage of total: usage "50" and size "200" give
        // 50/200*100 = 25, and toInt truncates, so 199 of 200 shows 99. If either value is null
        // the bar is reset to 0, so a reused row does not keep an old percentage.
        if (disksize != null && diskusesize != null) {
            helper?.getView<ProgressBar>(R.id.item_disk_progressbar)
                ?.setProgress((diskusesize.toFloat() / disksize.toFloat() * 100).toInt())
        } else {
            helper?.getView<ProgressBar>(R.id.item_disk_progressbar)?.setProgress(0)
        }
        if (helper != null) {
            val mountoncomputername = item?.mountoncomputername
            // The mounted-computer label is visible only when the name has non-whitespace text;
            // its text is still set below even while hidden.
            val display = !(mountoncomputername.isNullOrBlank())
            helper.setVisible(R.id.item_disk_tocomputer, display)
        }
        if (helper != null) {
            helper.setText(
                R.id.item_disk_tocomputer,
                getFormatString(mContext, R.string.mountedpc_f, item?.mountoncomputername)
            )
        }
        if (helper != null) {
            helper.setText(
                R.id.item_disk_zone,
                getFormatString(mContext, R.string.region_f, item?.zonename)
            )
        }

        if (helper != null) {
            helper.setText(
                R.id.item_disk_data,
                getFormatString(mContext, R.string.expiredtime_f, item?.endtime)
            )
        }
        if (helper != null) {
            // Each of the eight status labels matches exactly one showStatus value (1, -3, -2, -1,
            // 0, 2, 3, 4), so at most one is visible; null or any other value hides them all.
            helper.setVisible(R.id.item_disk_status_mounted, item?.showStatus?.toInt() == 1)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_creating, item?.showStatus?.toInt() == -3)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_arrearage, item?.showStatus?.toInt() == -2)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_error, item?.showStatus?.toInt() == -1)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_unmounted, item?.showStatus?.toInt() == 0)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_mounting, item?.showStatus?.toInt() == 2)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_unmounting, item?.showStatus?.toInt() == 3)
        }
        if (helper != null) {
            helper.setVisible(R.id.item_disk_status_dilatationing, item?.showStatus?.toInt() == 4)
        }
        //根据状态 获取当前 操作按钮
        val itemDiskAdd: Button? = helper?.getView(R.id.item_disk_add)
        // The add button stays visible in every state but is enabled only for statuses 1 and 0.
        itemDiskAdd?.isEnabled =
            item?.showStatus?.toInt() == 1 || item?.showStatus?.toInt() == 0
        helper?.setText(R.id.item_disk_renew, mContext.getString(R.string.renew))
        // When showStatus is null this block is skipped, and the unmount, mount and repair buttons
        // keep whatever state the reused row already had.
        if (item?.showStatus != null) {
            val showStatus = item.showStatus?.toInt()
            // 1：已挂载， -3：创建中，  2：挂载中，  4：扩容中
            val showunmount = setOf(1, -3, 2, 4).contains(showStatus)
            // The unmount and mount sets are disjoint, so at most one of the two buttons shows; -1
            // is in neither, leaving only repair.
            val showmount = setOf(0, 3, -2).contains(showStatus)
            LogUtil.i(TAG, "showStatus:$showStatus unmount:$showunmount  mount:$showmount")
            //卸载按钮控制
            helper?.getView<Button>(R.id.item_disk_unmount)?.apply {
                isEnabled = showStatus == 1
                visibility = if (showunmount) View.VISIBLE else View.GONE
            }
            //挂载按钮控制
            helper?.getView<Button>(R.id.item_disk_mount)?.apply {
                // Mount is shown for 0, 3 and -2 but enabled only at 0, just as unmount above is
                // shown for four statuses but enabled only at 1.
                isEnabled = showStatus == 0
                visibility = if (showmount) View.VISIBLE else View.GONE
            }
            //修复按钮
            helper?.getView<Button>(R.id.item_disk_repair)?.apply {
                visibility = if (showStatus == -1) View.VISIBLE else View.GONE
            }
        }
        // All eight ids are registered on every bind, whether or not the view is visible or
        // enabled, so the screen's item-child click listener receives the view and row position.
        helper?.addOnClickListener(R.id.item_disk_unmount)
        helper?.addOnClickListener(R.id.item_disk_mount)
        helper?.addOnClickListener(R.id.item_disk_repair)
        helper?.addOnClickListener(R.id.item_disk_add)
        helper?.addOnClickListener(R.id.item_disk_renew)
        helper?.addOnClickListener(R.id.item_disk_name)
        helper?.addOnClickListener(R.id.item_disk_name_edit)
        helper?.addOnClickListener(R.id.item_disk_changezone)
    }
}
