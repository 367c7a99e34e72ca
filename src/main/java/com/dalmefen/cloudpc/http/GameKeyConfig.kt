package com.dalmefen.cloudpc.http

/**
 * myKey defaults to null, so readers must handle a config with no key set.
 */
class GameKeyConfig (
    var myKey: MyKey? = null
)
