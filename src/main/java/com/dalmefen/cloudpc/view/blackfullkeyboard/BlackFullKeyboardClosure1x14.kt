/*
 * Coroutine checked-change handler that saves a toggle's new checked state into
 * LoginManager.keyboardAutoShow; only the Boolean argument is read.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.widget.CompoundButton
import com.dalmefen.cloudpc.appdata.LoginManager
import kotlinx.coroutines.CoroutineScope

internal class BlackFullKeyboardClosure1x14 : suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton, isChecked: Boolean) {// 自动显示键盘
        LoginManager.keyboardAutoShow = isChecked
    }
}
