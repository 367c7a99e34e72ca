/*
 * createNewKeyboard defaults to doing nothing; every implementer must define the two
 * ComKeyboardEntity callbacks.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity

interface OnMyKeyboarListener {
        fun createNewKeyboard(){}
        fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
        fun useKeyboard(keybaord: ComKeyboardEntity)
}
