/*
 * Kinds of game keyboard. The trailing comments give each entry's ordinal, so reordering the
 * entries changes those numbers.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

enum class GamKeyboardTypeCode {
    DefaultKeyboard,  //0
    CusController,    //1
    CusController_ps  //2
}
