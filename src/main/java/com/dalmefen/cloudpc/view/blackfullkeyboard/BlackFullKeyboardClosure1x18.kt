/*
 * Single shared click handler object; invoking it has no effect.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View

internal object BlackFullKeyboardClosure1x18 : (View) -> Unit {
    override fun invoke(it: View) {
        // 点击不执行任何操作
    }
}
