package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Single-choice list of Resulation rows; the first row with isdefault == 1 starts checked and each
 * new check is reported through onChecked.
 */
class NewResolutionAdapter(datas: MutableList<Resulation>,  val onChecked:(Resulation?)->Unit): BaseQuickAdapter<Resulation, BaseViewHolder>(R.layout.item_set_quality,datas) {

    /**
     * The button checked last, kept so a new check can clear it by hand, since rows are separate
     * RadioButtons, not one RadioGroup.
     */
    private var lastCheckItem: RadioButton? = null
    override fun convert(helper: BaseViewHolder?, item: Resulation?) {
        helper?.apply {
            getView<RadioButton>(R.id.item_set_quality)?.apply {
               text = item?.message
               // A recycled row still holds the listener of the item it showed before; it is
               // cleared first, so setting the checked state does not fire onChecked.
               setOnCheckedChangeListener(null)
               isChecked = if (item!=null&&item.isdefault==1) {
                   lastCheckItem = this
                   true
               } else false

                onCheckedChange { buttonView, isChecked ->
                    if (isChecked){
                        onChecked.invoke(item)
                        // The choice becomes the row that binding checks, so rows bound again
                        // show it and not the first default.
                        data.forEach { it.isdefault = if (it == item) 1 else 0 }
                        // Clear the previous button before remembering the new one; the order
                        // matters, or the new button would clear itself.
                        lastCheckItem?.isChecked = false
                        lastCheckItem =buttonView as RadioButton
                    }
                }
            }
        }
    }
}
