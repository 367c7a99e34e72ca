/*
 * One shortcut: its key codes, plus an optional image resource and name.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

class ShortCutsEntity(
    val keycodes: List<Int>,
    var keyImg: Int? = null,
    var keyName: String? = null
)
