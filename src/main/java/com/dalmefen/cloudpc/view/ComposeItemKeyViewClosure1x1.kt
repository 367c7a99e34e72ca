/*
 * Click handler that flips the key view's checked state, logs it, redraws the background to match,
 * and reports the new state to the listener.
 */
package com.dalmefen.cloudpc.view

import android.view.View

import com.dalmefen.cloudpc.utils.LogUtil

/**
 * 组合键view点击事件 - 选择/取消
 */
internal class ComposeItemKeyViewClosure1x1(private val keyView: ComposeItemKeyView) :
    (View) -> Unit {
    override fun invoke(view: View) {
        // The state is flipped first, so the log, the background and the listener all receive the
        // new value.
        keyView.isChecked = !keyView.isChecked
        LogUtil.i(keyView.TAG, "onClick isChecked=${keyView.isChecked}")
        keyView.showBackgroundImg(keyView.isChecked)
        keyView.composeItemListener?.changeSelectItem(keyView.isChecked)
    }
}
