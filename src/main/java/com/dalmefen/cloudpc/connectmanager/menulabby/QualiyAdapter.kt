package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Single-choice list of BitRate rows, same checking scheme as NewResolutionAdapter: isdefault == 1
 * marks the choice, the server's until the user checks another.
 */
class QualiyAdapter(datas: MutableList<BitRate>,  val onChecked:(BitRate?)->Unit):BaseQuickAdapter<BitRate,BaseViewHolder>(R.layout.item_set_quality,datas){
    private var lastCheckItem: RadioButton? = null
    override fun convert(helper: BaseViewHolder?, item: BitRate?) {
        helper?.apply {
            getView<RadioButton>(R.id.item_set_quality)?.apply {
               text = item?.message
               // Cleared first: a recycled row still holds the listener of its previous item.
               setOnCheckedChangeListener(null)
               isChecked = if (item!=null&&item.isdefault==1) {
                   lastCheckItem = this
                   true
               } else false

                onCheckedChange { buttonView, isChecked ->
                    if (isChecked){
                        onChecked.invoke(item)
                        // The choice becomes the row that binding checks.
                        data.forEach { it.isdefault = if (it == item) 1 else 0 }
                        // Uncheck the old button first so only one stays checked.
                        lastCheckItem?.isChecked = false
                        lastCheckItem =buttonView as RadioButton
                    }
                }
            }
        }
    }
}
