/*
 * Binds each ComputerItemBean to one row of the item_computer layout through BaseQuickAdapter,
 * which calls convert for every visible position with a holder that may be recycled. convert fills
 * the name, region and expiry texts and hands the computer id to the countdown button. It then
 * picks the status icon, text colour, action-button background and label from repairIng and the
 * showStatus code. Taps on five child views are registered, so they reach the adapter's item-child
 * click listener, and the host decides what each tap does.
 */
package com.dalmefen.cloudpc.fragment.computer

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.getFormatString
import com.dalmefen.cloudpc.view.ComputerDownTimeButton
import org.jetbrains.anko.textColor

class ComputerAdapter(datas: MutableList<ComputerItemBean>) :
    BaseQuickAdapter<ComputerItemBean, BaseViewHolder>(R.layout.item_computer, datas) {
    /**
     * Both arguments are nullable; with a null item the texts are set to null and the status
     * `when` matches no branch.
     */
    override fun convert(helper: BaseViewHolder?, item: ComputerItemBean?) {
        helper?.let {
            it.setText(R.id.item_computer_name, item?.computername)
        }
        helper?.let {
            it.setText(R.id.item_computer_zone, getFormatString(mContext, R.string.region_f, item?.zonename))
        }
        helper?.let {
            it.setText(R.id.item_computer_data, getFormatString(mContext, R.string.expiredtime_f, item?.endtime))
        }
        // The id is pushed only when present, so a row whose item has no computerid keeps whatever
        // id the recycled button held before.
        if (item != null) {
            item?.computerid?.let {
                helper?.getView<ComputerDownTimeButton>(R.id.item_gocomputertimebtn)
                    ?.setComputerId(it)
            }
        }

        helper?.let {
            // The remaining-time marker shows only for status "0" with no minutes left. Status "0"
            // with remainTimeMinute null or 0 gives true, and status "0" with 15 gives false. Any
            // other status, or a null item, gives false because equals on a null String against
            // "0" returns false.
            var bool = if (item?.showStatus.equals("0"))
                if ((item?.remainTimeMinute ?: 0) == 0) true else false
            else false
            it.setVisible(R.id.item_computer_timestatus,bool)
        }
        helper?.let {
            // The charging marker shows for status "1" only; a null status compares unequal and
            // hides it.
            it.setVisible(R.id.item_computer_charging, item?.showStatus.equals("1"))
        }
        // Repair mode takes precedence over showStatus and changes only the action button, so the
        // status icon and text colour keep the values from an earlier bind.
        if(item != null && item.repairIng == 1){
            helper?.getView<Button>(R.id.item_go_computer)?.background = mContext.getDrawable(R.drawable.shape_using_wait)
            helper?.getView<Button>(R.id.item_go_computer)?.setText("修复中")
        }else{
            // Codes "2" through "6" and "-3" share the waiting look, and any code not listed
            // leaves these four views untouched.
            when (item?.showStatus) {
                "0" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.using_close) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.black_999)!! }
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let { it.background = mContext?.getDrawable(R.drawable.shape_using_selector) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let { it.text = mContext.getString(R.string.startpc)  }
                }
                "1" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.using_open) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.green_14E14A)!! }
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let { it.background = mContext?.getDrawable(R.drawable.shape_using_selector) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let { it.text =  mContext?.getString(R.string.intocomputer)  }
                }

                "2", "3", "4","5","6" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.uisng_wait) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.yellow_FFA211)!! }
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let { it.background = mContext?.getDrawable(R.drawable.shape_using_wait) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let {  it.text = mContext?.getString(R.string.intocomputer) }
                }
                "-1" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.using_error) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.red_E82F00)!! }
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let { it.background = mContext?.getDrawable(R.drawable.shape_using_selector) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let { it.text = mContext?.getString(R.string.open_computer) }
                }
                "-2" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.using_close) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.black_999)!! }
                    // Unlike the other branches, the buy state uses a mipmap image as the button
                    // background.
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let {it.background = mContext?.getDrawable(R.mipmap.using_moneybg) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let { it.text =  mContext?.getString(R.string.computer_buy) }
                }
                "-3" -> {
                    helper?.getView<ImageView>(R.id.item_computer_status_img)
                        ?.let { it.background = mContext?.getDrawable(R.mipmap.uisng_wait) }
                    helper?.getView<TextView>(R.id.item_computer_status_txt)
                        ?.let { it.textColor = mContext?.resources?.getColor(R.color.yellow_FFA211)!! }
                    helper?.getView<Button>(R.id.item_go_computer)
                        ?.let {it.background = mContext?.getDrawable(R.drawable.shape_using_wait) }
                    helper?.getView<Button>(R.id.item_go_computer)?.let { it.text =  mContext?.getString(R.string.intocomputer) }
                }
            }

        }
        // The status text always comes from showStatusInfo, including in repair mode, independent
        // of the colour chosen above.
        helper?.setText(R.id.item_computer_status_txt, item?.showStatusInfo)
        // Every registered id is reported through the same child-click callback, so the listener
        // must tell taps apart by view id.
        helper?.addOnClickListener(R.id.item_computer_root)
        helper?.addOnClickListener(R.id.item_go_computer)
        helper?.addOnClickListener(R.id.item_manager_computer)
        helper?.addOnClickListener(R.id.item_computer_name)
        helper?.addOnClickListener(R.id.item_computer_name_edit)
    }

}
