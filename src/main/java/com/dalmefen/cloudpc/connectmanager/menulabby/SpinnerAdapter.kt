/*
 * Shows OrderEntity items as radio-button rows and keeps one row checked, reporting its item
 * through onChecked. Each convert call records its holder in holderList and checks the row whose
 * layoutPosition equals checkPosition. The check listener walks holderList to uncheck every other
 * row, hide their divier views and move checkPosition.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.OrderEntity
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SpinnerAdapter(datas: List<OrderEntity>,val onChecked:(OrderEntity?)->Unit) : BaseQuickAdapter<OrderEntity, BaseViewHolder>(
    R.layout.item_cuspinner,datas) {

    private val holderList = mutableListOf<BaseViewHolder?>()
    /**
     * Starts at 0, so the first row is checked and reported when it is bound.
     */
    private var checkPosition = 0

    override fun convert(helper: BaseViewHolder?, item: OrderEntity?) {
        holderList.add(helper)
        // Only the checked row shows its divier view.
        helper?.setVisible(R.id.divier,helper.layoutPosition == checkPosition)
        helper?.getView<RadioButton>(R.id.name)?.apply {
            text = item?.name
            // Cleared first: a recycled holder still holds the listener of its previous item.
            setOnCheckedChangeListener(null)
            isChecked = if(helper.layoutPosition == checkPosition){
                // Fires on every bind of the checked row, not only on a user tap.
                onChecked(item)
                true
            } else false
            // keep a single checked item across all bound holders
            onCheckedChange { buttonView, isChecked ->
                if(isChecked){
                    for(holder in holderList){
                        if(holder?.getView<RadioButton>(R.id.name) == buttonView){
                            onChecked(item)
                            holder?.setVisible(R.id.divier,true)
                            // Falls back to 0 if the holder is null.
                            checkPosition = holder?.layoutPosition ?:0
                        }else{
                            holder?.setVisible(R.id.divier,false)
                            holder?.getView<RadioButton>(R.id.name)?.isChecked = false
                        }
                    }
                }
            }
        }
    }
}
