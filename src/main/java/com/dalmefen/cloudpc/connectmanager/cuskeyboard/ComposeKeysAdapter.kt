/*
 * Binds a draggable list of SDLKeyEntity items to ComposeItemKeyView rows and tracks one selected
 * row in selectPosition, where -1 means none. Each bind caches the row's holder in holderList by
 * position, flags the last row, and wires delete, select, delay-time and event-type callbacks.
 * These callbacks move selectPosition, rebind the affected rows and notify the optional
 * OnComposeKeysAdapterListener.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.view.ComposeItemKeyView
import com.dalmefen.cloudpc.view.OnComposeItemListener

/**
 * @description 自定义组合按键
 */
class ComposeKeysAdapter(listKeys: MutableList<SDLKeyEntity>, adapterListener: OnComposeKeysAdapterListener? = null) : BaseItemDraggableAdapter<SDLKeyEntity, BaseViewHolder>(R.layout.item_composekeys,listKeys) {
    /**
     * When a new last row binds, the previous one has isComposeLastKey cleared, so only one row
     * shows the last-key state.
     */
    var lastView: ComposeItemKeyView? = null//最后一个子view
    /**
     * The AddComposeKeysFrame radio handlers read this before writing an eventType.
     */
    var selectPosition = -1
    /**
     * Both controller flags are passed to rows on bind, so changes show only after rebinding.
     */
    var isPsController = false
    var isControllerKeys =false
    /**
     * Lets a callback reach another row's view to unselect it directly.
     */
    var holderList : MutableList<BaseViewHolder> = ArrayList()
    var adapterListener: OnComposeKeysAdapterListener? = null
    init {
        this.adapterListener = adapterListener
    }

    override fun convert(helper: BaseViewHolder?, item: SDLKeyEntity?) {
        helper?.let {
            try {
                // Replaces the cached holder or inserts it; add throws when the position is past
                // the end, which is logged and binding continues.
                if (it.layoutPosition < holderList.size) holderList[it.layoutPosition] = helper else holderList.add(it.layoutPosition, helper)
            }catch (e: Exception) {
                LogUtil.e(TAG, e.message,e)
            }
            // A row without a ComposeItemKeyView is left unbound.
            val thisApply = it.getView<ComposeItemKeyView>(R.id.composeitem_keyview)?.apply {
                isGameControllerKeys = isControllerKeys
            } ?: return
            // With 3 items, only position 2 is last.
            val isLast = it.layoutPosition == data.size - 1
            if (isLast) {
                lastView?.run {
                    isComposeLastKey = false
                }
                lastView = thisApply
            }
            thisApply.setKeyEntity(item,isLast,isPsController)
            //取消当前的选择，重新选择该选项
            thisApply.isChecked = (it.layoutPosition == selectPosition)

            //事件监听
            thisApply.composeItemListener = object : OnComposeItemListener {
                override fun onComposeItemDelete() {
                    try {
                        // Keeps the selection on the same entity: deleting it clears the
                        // selection, and deleting an earlier row shifts it down, e.g. selected 3,
                        // delete 1 gives 2.
                        if (selectPosition == it.layoutPosition) selectPosition = -1 else if (it.layoutPosition < selectPosition) selectPosition--
                        data.removeAt(it.layoutPosition)
                        // A full refresh is needed because every later row's position shifts after
                        // removal.
                        thisApply.post {
                            notifyDataSetChanged()
                        }
                    }catch (e: Exception) {
                        LogUtil.e(TAG, e.message,e)
                    }
                }

                override fun changeSelectItem(isChecked: Boolean) {
                    // When checked, the previously selected other row is unselected and rebound,
                    // the keyboard is shown, and this position is stored; when unchecked, the
                    // selection is cleared and the event-type panel is hidden.
                    selectPosition = if (isChecked) {
                        if (selectPosition != it.layoutPosition && selectPosition != -1 && selectPosition < holderList.size) {
                            holderList[selectPosition].getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                            notifyItemChanged(selectPosition)
                           }
                        adapterListener?.showKeyboard()
                        it.layoutPosition
                    } else {
                        adapterListener?.hideEventTypeContainer()
                        -1
                    }
                }

                override fun onComposeItemChangeDelayTime() {
                    // Opening delay-time input also makes this row the selected one, unselecting
                    // any other row first.
                    if (selectPosition != it.layoutPosition && selectPosition!=-1) {
                        holderList[selectPosition].getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                        notifyItemChanged(selectPosition)
                    }
                    selectPosition = it.layoutPosition
                    notifyItemChanged(it.layoutPosition)
                    adapterListener?.showDelayTimeInput()
                }

                // Mirrors the delay-time path but opens the event-type panel, where the radio
                // handlers write into data[selectPosition].
                override fun onComposeItemChangeEventType() {
                    if (selectPosition != it.layoutPosition && selectPosition!=-1) {
                        holderList[selectPosition].getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                        notifyItemChanged(selectPosition)
                    }
                    selectPosition = it.layoutPosition
                    notifyItemChanged(it.layoutPosition)
                    adapterListener?.showEventTypeContainer()
                }
            }
        }
    }
}
