/*
 * Click handler that asks the key view's listener, if one is set, to delete this item.
 */
package com.dalmefen.cloudpc.view

import android.view.View

/**
 * 组合键view点击事件 - 删除
 */
internal class ComposeItemKeyViewClosure1x2(private val keyView: ComposeItemKeyView) :
    (View) -> Unit {
    override fun invoke(view: View) {
        keyView.composeItemListener?.onComposeItemDelete()
    }
}
