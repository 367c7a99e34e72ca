/*
 * Binds each DiskEntity to an item_myasset_disk row and picks which status label and action button
 * to show from the string code in showStatus. "0" shows mount, "1" unmount, "2" the mounting
 * label, "3" the unmounting label and "-1" the error label with repair, while renew is always
 * shown. The four action buttons are registered as child click targets, so BaseQuickAdapter sends
 * their taps to whatever child click listener the owner sets.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class MyAssetDiskAdapter(datas: List<DiskEntity>) : BaseQuickAdapter<DiskEntity, BaseViewHolder>(R.layout.item_myasset_disk, datas) {

    override fun convert(helper: BaseViewHolder?, item: DiskEntity?) {
        helper?.setText(R.id.item_assetdisk_diskname, item?.diskname ?: "")
        // Decimal sizes are truncated toward zero, so 99.9 shows as 99GB, and a null size shows
        // 0GB.
        helper?.setText(R.id.item_assetdisk_size, "${item?.disksize?.toDouble()?.toInt() ?: 0}GB")

        helper?.setText(R.id.item_assetdisk_time, "${item?.endtimeInfo}")


        helper?.setVisible(R.id.item_assetdisk_status_mounting, item?.showStatus == "2")
        helper?.setVisible(R.id.item_assetdisk_status_unmounting, item?.showStatus == "3")
        helper?.setVisible(R.id.item_assetdisk_status_error, item?.showStatus == "-1")

        // Renew is shown on every row whatever its status, and the canrenew view is always hidden.
        helper?.setVisible(R.id.item_assetdisk_renew, true)
        helper?.setText(R.id.item_assetdisk_renew, mContext.getString(R.string.renew))
        helper?.setVisible(R.id.item_assetdisk_canrenew, false)
        helper?.setVisible(R.id.item_assetdisk_mount, item?.showStatus == "0")
        helper?.setVisible(R.id.item_assetdisk_unmount, item?.showStatus == "1")
        helper?.setVisible(R.id.item_assetdisk_repair, item?.showStatus == "-1")

        helper?.addOnClickListener(R.id.item_assetdisk_mount)
        helper?.addOnClickListener(R.id.item_assetdisk_unmount)
        helper?.addOnClickListener(R.id.item_assetdisk_repair)
        helper?.addOnClickListener(R.id.item_assetdisk_renew)

    }
}
