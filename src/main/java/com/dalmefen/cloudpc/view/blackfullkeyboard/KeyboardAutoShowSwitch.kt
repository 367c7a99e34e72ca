/*
 * Saves the auto-show switch's checked state to LoginManager.keyboardAutoShow, which is the whole
 * effect of the call.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.widget.CompoundButton
import com.dalmefen.cloudpc.appdata.LoginManager
import kotlinx.coroutines.CoroutineScope

/**
 * desc 键盘自动弹出开关
 */
suspend  fun keyboardAutoShowSwitch(
    scope: CoroutineScope,
    button: CompoundButton,
    isChecked: Boolean) {
    LoginManager.keyboardAutoShow = isChecked
}
