/*
 * Callbacks from a custom keyboard panel for menu, show, edit and exit actions. keyboardUse
 * reports whether the keyboard is in use, and gameMode is null when a caller omits it.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnCusKeyboardPanelListener {
    fun onOpenMenuSettingView()
    fun onKeyboardMenuShow(checked: Boolean)
    fun onKeyboardShow()
    fun onKeyboardEdit()
    fun onExitPanel()
    fun keyboardUse(
        isUsing: Boolean,
        gameMode: Int? = null
    )
}
