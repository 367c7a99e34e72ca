package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Single-choice list of BitRate rows, same checking scheme as NewResolutionAdapter: isdefault == 1
 * marks the starting choice.
 */
class QualiyAdapter(datas: MutableList<BitRate>,  val onChecked:(BitRate?)->Unit):BaseQuickAdapter<BitRate,BaseViewHolder>(R.layout.item_set_quality,datas){
    private var lastCheckItem: RadioButton? = null
    override fun convert(helper: BaseViewHolder?, item: BitRate?) {
        helper?.apply {
            getView<RadioButton>(R.id.item_set_quality)?.apply {
               text = item?.message
               isChecked = if (item!=null&&item.isdefault==1) {
                   lastCheckItem = this
                   true
               } else false

                onCheckedChange { buttonView, isChecked ->
                    if (isChecked){
                        onChecked.invoke(item)
                        // Uncheck the old button first so only one stays checked.
                        lastCheckItem?.isChecked = false
                        lastCheckItem =buttonView as RadioButton
                    }
                }
            }
        }
    }
}
