/*
 * Coroutine checkbox callback that records the press-scroll toggle as an integer flag on the key
 * attributes and applies the same flag to the mouse key view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.CompoundButton

import com.dalmefen.cloudpc.connectmanager.vkeyboard.KeyAttr

import kotlinx.coroutines.CoroutineScope

internal class CusKeyAttrViewShowMouseViewAttrClosure1x1x3(
    val keyAttr: KeyAttr,
    val keyView: MouseKeyView
) : suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: CompoundButton, p3: Boolean) {
        // The checked state maps to 1 and the unchecked state to 0, so attributes and view share
        // one encoding.
        keyAttr.pressScroll = if (p3) {
            1
        } else {
            0
        }
        // The flag is recomputed from p3 rather than read back from keyAttr, which gives the same
        // 0 or 1.
        keyView.pressScrollChange(if (p3) {
            1
        } else {
            0
        })
    }
}
