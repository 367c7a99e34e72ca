/*
 * Binds each BlackFullKeyEntity to the BlackFullKeyView in an item_blackfullkey row. Each view
 * receives the adapter's optional listener, then its entity.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class BlackFullAdapter(
    datas: MutableList<BlackFullKeyEntity>,
    val blackListener: OnBlackFullKeyboardListener? = null

) :
    BaseQuickAdapter<BlackFullKeyEntity, BaseViewHolder>(R.layout.item_blackfullkey, datas) {

    override fun convert(helper: BaseViewHolder?, item: BlackFullKeyEntity?) {
        // This runs before the null check, so every holder reaching convert stops being recycled,
        // even when binding is skipped.
        helper?.setIsRecyclable(false)
        if (item==null||helper==null){
            return
        }
        // A null item or a missing view leaves the row unbound.
        var blackKey=helper.getView<BlackFullKeyView>(R.id.blacfullkey)
        if (blackKey==null){
            return
        }
        blackKey.keyboardListener = blackListener
        blackKey.setBlackKey(item)
    }
}
