/*
 * Shows one row per ControllerBean, with its name and a two-button RadioGroup marking whether that
 * device holds controller slot 1 or slot 2. convert compares the row's deviceId against
 * curControl_1 and then curControl_2, checks the matching radio button and colours the name green,
 * or colours it white when neither matches. When the user picks a button, the slot number and
 * deviceId go out through oncheckChange. The adapter never writes curControl_1 or curControl_2
 * itself, so they must be set from outside before rows bind to show a selection.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.ViewGroup
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControllerAdapter(datas: List<ControllerBean>,val oncheckChange: ((index:Int?, deviceId:Int?) -> Unit?)) : BaseQuickAdapter<ControllerBean, BaseViewHolder>(R.layout.item_device_controller, datas) {
    // Device ids currently assigned to controller slot 1 and slot 2
    var curControl_1 = -1
    var curControl_2 = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val onCreateViewHolder: BaseViewHolder = super.onCreateViewHolder(parent, viewType)
        // Holders are not recycled, so each row keeps its own RadioGroup check state and listener
        // instead of reusing those of another item.
        onCreateViewHolder.setIsRecyclable(false)
        return onCreateViewHolder
    }
    override fun convert(helper: BaseViewHolder?, item: ControllerBean?) {
        helper?.setText(R.id.set_control_name, item?.name)
        helper?.getView<RadioGroup>(R.id.set_control_rg)?.run {
            // Slot 1 is tested first, so a device matching both fields shows as slot 1. The
            // initial -1 matches no row unless a deviceId is -1.
            if (item?.deviceId == curControl_1) {
                check(R.id.set_control_1)
                helper.setTextColor(R.id.set_control_name, mContext.resources.getColor(R.color.green_0AB188))
            } else if (item?.deviceId == curControl_2) {
                check(R.id.set_control_2)
                helper.setTextColor(R.id.set_control_name, mContext.resources.getColor(R.color.green_0AB188))
            } else {
                helper.setTextColor(R.id.set_control_name, mContext.resources.getColor(R.color.white))
            }
            // On a fresh holder no listener exists yet when check() runs above, so the binding
            // itself does not call oncheckChange.
            onCheckedChange{ _, checkId ->
                when (checkId) {
                    R.id.set_control_1 -> {
                        item?.run {
                            // A null item reports nothing.
                            oncheckChange.invoke(1, deviceId)
                        }
                    }
                    R.id.set_control_2 -> {
                        item?.run {
                            oncheckChange.invoke(2, deviceId)
                        }
                    }

                }

            }

        }
    }

}
