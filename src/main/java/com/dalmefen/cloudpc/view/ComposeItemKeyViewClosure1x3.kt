/*
 * Click handler that asks the key view's listener, if one is set, to change this item's event
 * type.
 */
package com.dalmefen.cloudpc.view

import android.view.View

/**
 * 组合键view点击事件 - 修改按键类型
 */
internal class ComposeItemKeyViewClosure1x3(private val keyView: ComposeItemKeyView) :
    (View) -> Unit {
    override fun invoke(view: View) {
        keyView.composeItemListener?.onComposeItemChangeEventType()
    }
}
