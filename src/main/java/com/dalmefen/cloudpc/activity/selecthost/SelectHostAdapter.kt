/*
 * Binds one host row for either list on the select-host screen. Rows with showStatus 0 show specs
 * and a check icon, and every other row shows the reason from noAttachMess.
 */
package com.dalmefen.cloudpc.activity.selecthost

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.VmDetailBean
import com.dalmefen.cloudpc.utils.getFormatString

class SelectHostAdapter(datas: List<VmDetailBean>) : BaseQuickAdapter<VmDetailBean, BaseViewHolder>(R.layout.item_selecthost, datas) {

    /**
     * Set by the screen's item click and compared against each row's computerid in convert.
     */
    var selectHostId: String? = ""

    override fun convert(helper: BaseViewHolder?, item: VmDetailBean?) {
        helper?.setText(R.id.selecthost_name, item?.computername)
        helper?.setText(R.id.selecthost_zone, mContext.getFormatString(R.string.region_f, item?.zonename))
        helper?.setText(R.id.selecthost_endtime, mContext.getFormatString(R.string.expiredtime_f, item?.endtime))
        // A disabled row always gets the disabled icon. An enabled row is checked only when its
        // computerid equals selectHostId; a null item counts as disabled.
        helper?.getView<ImageView>(R.id.checkenableimg)?.setImageResource(if (item?.showStatus == 0) {
            if (item.computerid == selectHostId) R.drawable.ic_checked else R.drawable.ic_unchecked
        } else R.drawable.ic_check_disable)
        helper?.setVisible(R.id.selecthost_disablelayout, item?.showStatus != 0)
        helper?.setVisible(R.id.selecthost_enablelayout, item?.showStatus == 0)
        if (item?.showStatus == 0) {
            // For example, cpu 4 and memory 8 render as "4core8G".
            helper?.setText(R.id.selecthost_host_cpu, "${item.cpu}core${item.memory}G")
            helper?.setText(R.id.selecthost_host_disk, "${item.rootdisk}G${item.rootdisktype}")
            helper?.setText(R.id.selecthost_host_system, "Windows")
        } else helper?.setText(R.id.selecthost_disablereason, item?.noAttachMess)
    }

}
