package com.dalmefen.cloudpc.connectmanager.vkeyboard

/**
 * One entry of a combo button's key list; missing fields keep their defaults.
 */
data class KeyArrEntity(
    /**
     * Drop down menu key name
     * */
    var title: String?="",
    var subName: String?="",

    /** Key code */
    var keyCode: Int? = -1,
)
