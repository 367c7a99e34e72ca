/*
 * Click handler that asks the key view's listener, if one is set, to change this item's delay
 * time.
 */
package com.dalmefen.cloudpc.view

import android.view.View

/**
 * 组合键view点击事件 - 修改延迟时间
 */
internal class ComposeItemKeyViewClosure1x4(private val keyView: ComposeItemKeyView) :
    (View) -> Unit {
    override fun invoke(view: View) {
        keyView.composeItemListener?.onComposeItemChangeDelayTime()
    }
}
