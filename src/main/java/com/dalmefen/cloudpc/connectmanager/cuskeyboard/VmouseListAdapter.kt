/*
 * Binds each virtual-mouse entry to a row with a name and a radio button. The name is coloured
 * when the entry is the selected mouse, and the button is checked when it is the default. The
 * radio buttons form a group by hand: every bound holder is kept, so checking one button unchecks
 * the others, stores the new default id and reports it through setDefaultFun.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.utils.LogUtil
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class VmouseListAdapter(datas: List<ComKeyboardEntity>, var selectVmouseId: Int = -1,var defaultVMouseId: Int, val setDefaultFun:(Int, Int)->Unit) :
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_vmouse_pop, datas) {
    private val TAG = "VmouseListAdapter"
    /**
     * Grows on every bind, including rebinds of a recycled holder, and is scanned whenever a
     * default is picked.
     */
    private val holderList = ArrayList<BaseViewHolder>()
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        helper?.let {
            holderList.add(it)
            val mousename = it.getView<TextView>(R.id.item_keyboard_name)
            mousename.text = item?.keyname
            val selectedcolorId = if ((item != null) && (item.id == selectVmouseId)) R.color.blue_a0e5ff else R.color.blue_c9e2fc_80
            mousename.setTextColorResource(selectedcolorId)
            val setdefault = it.getView<RadioButton>(R.id.item_keyboard_setdefault)
            // Removing the old listener first keeps the isChecked assignment below from firing a
            // recycled row's handler.
            setdefault.setOnCheckedChangeListener(null)
            setdefault.isChecked = (item != null) && (item.id == defaultVMouseId)
        setdefault.onCheckedChange { buttonView, isChecked ->
            if (isChecked) {
                holderList.forEach {
                    val rb = it.getView<RadioButton>(R.id.item_keyboard_setdefault)
                    // Unchecking the other buttons re-enters their handlers with isChecked false,
                    // which does nothing.
                    if (rb != buttonView) {
                        rb.isChecked = false
                    } else {
                        item?.id?.let { id ->
                            defaultVMouseId = id
                            setDefaultFun(id, it.layoutPosition)
                        }
                    }
                }
            }
        }
        it.addOnClickListener(R.id.item_keyboard_name)
    }
}
    fun updateMouseId(mouseId: Int) {
        LogUtil.i(TAG, "updateMouseId $mouseId")
        selectVmouseId = mouseId
        // Rebinds every row so convert recomputes the name colours against the new id.
        notifyDataSetChanged()
    }
}
