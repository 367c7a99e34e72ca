/*
 * Click handler that logs a close event and then hides the keyboard preview panel. It passes no
 * keyboard on to the listener.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.View
import android.widget.RelativeLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.hideFromLeft

internal class CusMenuLabbyClosure1x8(
    private val menuLabby: CusMenuLabby
) : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_close")
        // Only the preview panel is hidden here; the menu itself is not.
        menuLabby.findViewById<RelativeLayout>(R.id.previewlayout).hideFromLeft()
    }
}
