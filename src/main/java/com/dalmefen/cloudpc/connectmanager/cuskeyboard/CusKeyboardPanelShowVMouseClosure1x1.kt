/*
 * Zero-argument lambda that shows the panel's default virtual mouse.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

internal class CusKeyboardPanelShowVMouseClosure1x1(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        panel.showDefaultMouse()
    }
}
