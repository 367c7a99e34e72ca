/*
 * Binds each zone as a list row showing its name, disk count, delay with a colour and icon, a
 * current-zone marker and a radio button for choosing it. convert runs once per bound row, appends
 * the holder to holderList and hands delay display to updateStatsInfo, which builds the delay
 * thresholds from LoginManager.delayConfig on its first call. selectPosition and origZoneId are
 * shared state that decide which radio is enabled or checked. Checking one radio walks every
 * recorded holder to uncheck the others and reports the chosen zone through onItemSelect.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.textColorResource
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class ZoneAdapter(datas: List<ZoneEntity>, val onItemSelect: (ZoneEntity) -> Unit) : BaseQuickAdapter<ZoneEntity, BaseViewHolder>(R.layout.item_zone, datas) {

    /**
     * -1 means no row is selected; rebinding the row at this position checks it again and calls
     * onItemSelect again.
     */
    var selectPosition = -1
    /**
     * The row whose zoneid equals this gets the current-zone icon and a disabled radio button.
     */
    var origZoneId: String? = ""
    private var isRefresh: Boolean = false
    /**
     * Holds the "middle" and "hign" delay thresholds in ms; it is filled once, on the first
     * updateStatsInfo call.
     */
    private var delayTimeMap: MutableMap<String, Int> = HashMap()
    /**
     * Every bound holder is appended with no duplicate check, so one recycled holder can appear
     * more than once.
     */
    private var holderList: MutableList<BaseViewHolder> = ArrayList()

    override fun convert(helper: BaseViewHolder?, item: ZoneEntity?) {
        helper?.let { hp ->
            holderList.add(hp)
            hp.setText(R.id.item_zone_name, item?.zonename)
            // A null diskstatus counts as 0, so only a positive count shows the number and the
            // filled disk icon.
            if ((item?.diskstatus ?: 0) > 0) {
                hp.getView<TextView>(R.id.item_zone_disknum).visibility = View.VISIBLE
                hp.setText(R.id.item_zone_disknum, item?.diskstatus!!.toString())
                hp.getView<ImageView>(R.id.item_zone_disk).imageResource = R.mipmap.zone_disk
            } else {
                hp.getView<TextView>(R.id.item_zone_disknum).visibility = View.GONE
                hp.getView<ImageView>(R.id.item_zone_disk).imageResource = R.mipmap.zone_undisk
            }

            // A null relayTime only blanks the speed text and leaves the icon and colour
            // unchanged.
            item?.relayTime?.let {
                hp.setText(R.id.item_zone_speed, it.toString())
                updateStatsInfo(it, hp.getView(R.id.item_zone_img), hp.getView(R.id.item_zone_speed), item.repairstatus)
            } ?: hp.setText(R.id.item_zone_speed, "")

            if (item?.zoneid == origZoneId) {
                hp.setVisible(R.id.item_status_img, true)
                hp.setImageResource(R.id.item_status_img, R.mipmap.ic_cur_zone)
            } else {
                hp.setVisible(R.id.item_status_img, false)
            }

            val cb = hp.getView<RadioButton>(R.id.item_exchange_zone_rb)
            cb?.let { rb ->
                if ((isRefresh || item?.repairstatus == "1") || data[hp.layoutPosition]?.zoneid == origZoneId) {
                    // Rows under repair (repairstatus "1") and the current zone cannot be picked.
                    rb.isEnabled = false
                } else {
                    rb.isEnabled = true
                    if (hp.layoutPosition == selectPosition) {
                        selectPosition = hp.layoutPosition
                        onItemSelect(data[hp.layoutPosition])
                        rb.isChecked = true
                    } else {
                        rb.isChecked = false
                    }

                    // The radios sit in separate rows, not one group, so only one stays checked
                    // because every other recorded button is unchecked here.
                    rb.onCheckedChange { button, isChecked ->
                        if (isChecked) {
                            holderList.forEach {
                                it.getView<RadioButton>(R.id.item_exchange_zone_rb).let { rb2 ->
                                    if (rb2 == button) {
                                        selectPosition = it.layoutPosition
                                        onItemSelect(data[selectPosition])
                                    } else {
                                        rb2.isChecked = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the delay text, picks its colour and picks the row icon from the middle and high
     * thresholds.
     */
    fun updateStatsInfo(delayTime: Int, imgView: ImageView, deytextView: TextView, repairstatus: String?) {
        if (delayTimeMap.isEmpty()) {
            // 延迟配置以逗号分隔，第 2 项为中等阈值，第 3 项为高阈值
            val delayArr = LoginManager.delayConfig
            if (delayArr.isNotBlank()) {
                val arr = delayArr.split(",")
                // With a single item the defaults 50 and 100 apply. With exactly two items, e.g.
                // "a,80", middle becomes 80 and high falls back to 100 at lookup. A non-numeric
                // item makes toInt throw NumberFormatException.
                if (arr.size < 2) {
                    delayTimeMap["middle"] = 50
                    delayTimeMap["hign"] = 100
                } else {
                    delayTimeMap["middle"] = arr[1].toInt()
                    if (arr.size >= 3) delayTimeMap["hign"] = arr[2].toInt()
                }
            } else {
                delayTimeMap["middle"] = 50
                delayTimeMap["hign"] = 100
            }
        }
        if (isRefresh) {
            deytextView.text = "测速中"
        } else {
            // nextInt(99) yields 0 to 98, so any delay above 999 shows as 900 to 998 ms.
            deytextView.text = if (delayTime > 999) "${900 + Random().nextInt(99)}ms" else "${delayTime}ms"
        }
        val colorRes = if (isRefresh || repairstatus == "1") {
            R.color.gray_b5b5b5
        } else {
            // With middle 50 and high 100, a delay of 30 or 50 is green, 75 is yellow, and 150 or
            // a negative delay is red.
            if ((delayTime >= 0) && (delayTime <= (delayTimeMap["middle"] ?: 50))) {
                R.color.green_09CB66
            } else {
                if (delayTime <= (delayTimeMap["hign"] ?: 100) && ((delayTimeMap["middle"] ?: 50) <= delayTime)) {
                    R.color.yellow_FFBD13
                } else {
                    R.color.red_ff0000
                }
            }
        }
        deytextView.textColorResource = colorRes
        val imgRes = if (!isRefresh && repairstatus != "1") {
            if ((delayTime >= 0) && (delayTime <= (delayTimeMap["middle"] ?: 50))) {
                R.mipmap.zone_good
            } else {
                // With middle 50 and high 100, a delay of 30 gets zone_good, 75 gets
                // zone_ordinary, and 150 or -1 gets zone_lag.
                if (delayTime > (delayTimeMap["hign"] ?: 100) || (delayTimeMap["middle"] ?: 50) > delayTime) {
                    R.mipmap.zone_lag
                } else {
                    R.mipmap.zone_ordinary
                }
            }
        } else {
            R.mipmap.zone_measure
        }
        imgView.imageResource = imgRes

    }

}
