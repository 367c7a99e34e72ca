/*
 * Single-choice list of Resolution rows, labelled width x height. A row is checked when it matches
 * curResulation; checking a row reports it through onChecked, stores it in curResulation and
 * unchecks the button checked before.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import proto.DesktopExtensions

class ResolutionAdapter(datas: MutableList<DesktopExtensions.Resolution>,  val onChecked:(DesktopExtensions.Resolution?)->Unit): BaseQuickAdapter<DesktopExtensions.Resolution, BaseViewHolder>(R.layout.item_set_quality,datas) {

    private var lastCheckItem: RadioButton? = null
    var curResulation:DesktopExtensions.Resolution? = null
    override fun convert(helper: BaseViewHolder?, item: DesktopExtensions.Resolution?) {
        // Holders are kept out of recycling, so each row keeps its own button and listener.
        helper?.setIsRecyclable(false)
        helper?.apply {
            getView<RadioButton>(R.id.item_set_quality)?.apply {
               text = "${item?.width}x${item?.height}"
               // Matching uses width and height only, so curResulation 1920x1080 checks every
               // 1920x1080 row; a null curResulation leaves all rows unchecked.
               isChecked = if (curResulation!=null&&item!=null&&item.height ==curResulation!!.height&&item.width ==curResulation?.width) {
                   lastCheckItem = this
                   true
               } else false

                onCheckedChange { buttonView, isChecked ->
                    if (isChecked){
                        onChecked.invoke(item)
                        curResulation = item
                        // This fires the old button's listener with false, which skips the branch
                        // above.
                        lastCheckItem?.isChecked = false
                        lastCheckItem =buttonView as RadioButton
                    }
                }
            }
        }
    }
}
