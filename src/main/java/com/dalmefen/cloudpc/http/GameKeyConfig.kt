/*
 * Wraps one mutable, nullable MyKey, which stays null until something assigns it.
 */
package com.dalmefen.cloudpc.http

import com.dalmefen.cloudpc.appdata.MyKey

class GameKeyConfig (
    var myKey: MyKey? = null
)
