/*
 * Adapter that inflates item_blackfullsmallkey for each BlackFullKeyEntity and hands the entity
 * and the optional listener to that row's BlackFullKeyView.
 */
package net.dalmefen.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyEntity
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyView
import com.dalmefen.cloudpc.view.blackfullkeyboard.OnBlackFullKeyboardListener

class BlackFullSmallAdapter(datas: List<BlackFullKeyEntity>, val blackListener: OnBlackFullKeyboardListener? = null) :
    BaseQuickAdapter<BlackFullKeyEntity,
                   BaseViewHolder>(R.layout.item_blackfullsmallkey, datas) {
    override fun convert(helper: BaseViewHolder?, item: BlackFullKeyEntity?) {
        // A null helper or item, or a row with no blacfullkey view, skips binding; the listener is
        // assigned before setBlackKey is called.
        if (item != null && helper != null) {
            helper.getView<BlackFullKeyView>(R.id.blacfullkey)?.apply {
                keyboardListener = blackListener
                setBlackKey(item)
            }
        }
    }
}
