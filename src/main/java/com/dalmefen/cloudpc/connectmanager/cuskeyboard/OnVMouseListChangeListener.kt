/*
 * Reports the newly selected ComKeyboardEntity, and passes an integer when a new default is set.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity

interface OnVMouseListChangeListener {
    fun onVMouseSelectChanged(entity: ComKeyboardEntity)
    fun onSetNewDefault(it: Int)
}
