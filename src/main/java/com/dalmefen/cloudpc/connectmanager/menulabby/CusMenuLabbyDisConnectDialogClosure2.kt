package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.view.dialog.DisconnectDialog

/**
 * Creates the disconnect dialog; the chosen option is passed on to the
 * menu listener.
 */
internal class CusMenuLabbyDisConnectDialogClosure2(
    private val menuLabby: CusMenuLabby
) : () -> DisconnectDialog {
    override fun invoke(): DisconnectDialog {
        // The dialog itself does nothing on a choice; it only passes the chosen id to the
        // listener, and nothing happens when no listener is set.
        return DisconnectDialog(menuLabby.context) { id ->
            menuLabby.onMenuLabbyListener?.onDesconnectDesktop(id)
        }
    }
}
