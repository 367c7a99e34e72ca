/*
 * Suspend lambda attached to a checkable view. Each time the view becomes checked, it logs one
 * named event through XrEvent, and unchecking logs nothing.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.view.View
import com.dalmefen.cloudpc.utils.XrEvent
import kotlinx.coroutines.CoroutineScope

/**
 * 点击编辑名称按钮时埋点
 */
internal class CusKeyboardPanelInitMenuClosure12 : suspend (CoroutineScope, View, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View, checked: Boolean) {
        if (checked) {
            XrEvent.addEvent("cloud_menu_SetUp_edit_name")
        }
    }
}
