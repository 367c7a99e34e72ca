/*
 * Binds one list row per controller, each with a name and a two-button RadioGroup. A row whose
 * deviceId equals curControl_1 or curControl_2 is pre-checked on that button and tinted green.
 * Other rows are tinted white. When the user checks a button, the row reports slot 1 or 2 and its
 * deviceId to oncheckChange.
 */
package com.dalmefen.cloudpc.connectmanager

import android.view.ViewGroup
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.menulabby.ControllerBean
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControllerAdapter (datas: List<ControllerBean>,
                         val oncheckChange:(radioIndex:Int,deviceId:Int)->Unit) :
    BaseQuickAdapter<ControllerBean, BaseViewHolder>(R.layout.item_device_controller,datas) {
    /**
     * -1 means no device holds the slot. The adapter never changes these fields itself, so the
     * owner must set them and refresh the rows.
     */
    var curControl_1 = -1
    var curControl_2 = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh = super.onCreateViewHolder(parent, viewType)
        // Holders are not reused across rows, so each RadioGroup and the listener attached in
        // convert stay tied to one item.
        vh.setIsRecyclable(false)
        return vh
    }
    override fun convert(helper: BaseViewHolder?, item: ControllerBean?) {
        helper?.setText(R.id.set_control_name,item?.name)
        val rg =  helper?.getView<RadioGroup>(R.id.set_control_rg)
        if (helper != null) rg?.let {
            if (item?.deviceId == curControl_1){
                it.check(R.id.set_control_1)
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.green_0AB188))
            }else if(item?.deviceId ==  curControl_2){
                it.check(R.id.set_control_2)
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.green_0AB188))
            }else{
                helper.setTextColor(R.id.set_control_name,mContext.resources.getColor(R.color.white))
            }
            // The listener is attached after the pre-check, so a first bind does not report it as
            // a change. Checked ids other than the two buttons are ignored.
            it.onCheckedChange { group, checkedId ->
                when(checkedId){
                    R.id.set_control_1 ->{
                        item?.let {
                            oncheckChange(1,it.deviceId)
                        }
                    }
                    R.id.set_control_2 ->{
                        item?.let {
                            oncheckChange(2,it.deviceId)
                        }
                    }
                }
            }
        }
    }

}
