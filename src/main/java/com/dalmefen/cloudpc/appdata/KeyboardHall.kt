/*
 * Nests the GameKey, HandKey and Rank sections under one object, and any of them can be null.
 */
package com.dalmefen.cloudpc.appdata

class KeyboardHall(
    var gameKey: GameKey? = null,
    var handKey: HandKey? = null,
    var rank: Rank? = null
)
