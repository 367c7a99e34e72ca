/*
 * Binds each BlackKeyEntity to the BlackKeyView inside an item_blackkey row. Every bound view
 * receives the adapter's shared optional listener, then its entity.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class BlackAdapter(
    datas: MutableList<BlackKeyEntity>,
    val blackListener: OnBlackKeyboardListener? = null
) :
    BaseQuickAdapter<BlackKeyEntity, BaseViewHolder>(R.layout.item_blackkey, datas) {

    override fun convert(helper: BaseViewHolder?, item: BlackKeyEntity?) {
        // A missing holder, item or view leaves the row unbound rather than throwing.
        if (item==null||helper==null){
            return
        }
        var blackKey=helper.getView<BlackKeyView>(R.id.blackkey)
        if (blackKey==null){
            return
        }
        // The listener is reassigned on every bind, so the view always carries this adapter's
        // listener.
        blackKey.keyboardListener = blackListener
        blackKey.setBlackKey(item)
    }
}
