/*
 * Receives the click that KeyboardFloatButon detects from a short, nearly still touch.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

interface OnFloatKeyboardListener{
    fun onFloatKeyboardClick()
}
