/*
 * Root of the key config tree, with a KeyboardHall branch and a MyKey branch that are both
 * optional.
 */
package com.dalmefen.cloudpc.appdata

class GameKeyConfigEntity(
    var keyboardHall: KeyboardHall? = null,
    var myKey: MyKey? = null
)
