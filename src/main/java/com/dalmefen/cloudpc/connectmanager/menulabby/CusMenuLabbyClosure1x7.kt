package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.View
import android.widget.RelativeLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.hideFromLeft

/**
 * Accept the keyboard currently shown in the preview panel: log usage,
 * hand it to the listener, then close both the preview and the menu.
 */
internal class CusMenuLabbyClosure1x7(
    private val menuLabby: CusMenuLabby
) : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_use")
        menuLabby.findViewById<RelativeLayout>(R.id.previewlayout).hideFromLeft()
        // The preview panel is closed before the listener runs; with no previewed keyboard nothing
        // is logged or shown, but the menu still closes.
        menuLabby.curPreviewKeyboard?.let { kb ->
            XrEvent.addEvent("KeyboardHall_${kb.id}_use")
            menuLabby.onMenuLabbyListener?.showKeyboard(kb)
        }
        // The menu always closes, even when no keyboard was chosen.
        menuLabby.hideFromLeft()
    }
}
