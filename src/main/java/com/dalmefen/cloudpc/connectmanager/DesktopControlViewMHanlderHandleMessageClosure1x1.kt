/*
 * When invoked as a no-argument function, shows the view's menu button with a scale animation.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showByScale
import com.dalmefen.cloudpc.view.MenuTopButon

class DesktopControlViewMHanlderHandleMessageClosure1x1(
    private val view: DesktopControlView
) :
    (() -> Unit) {
    override fun invoke() {
        val buton = view.findViewById<MenuTopButon>(R.id.menubtn)
        buton.showByScale()
    }


}
