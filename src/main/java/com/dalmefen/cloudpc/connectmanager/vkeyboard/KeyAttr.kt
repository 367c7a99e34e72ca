package com.dalmefen.cloudpc.connectmanager.vkeyboard

/**
 * Int flags stay nullable, so readers must handle null as well as the documented values.
 */
class KeyAttr (
    /**
     * Event type: short press/long press(0/1)
     */
    var clickType: Int? = 0,
    /** Does the floating ball show letters  1: show 0：not */
    var showKeyName: Int? = 1,
    /** open holder */
    var openHolder: Int? = 0,
    /** Press scroll 0 no scroll 1 up scroll 2 down scroll */
    var pressScroll: Int? = 0,
    /** Mouse Speed  */
    var mouseSpeed: Int? = 50,
    /** Key Alias  */
    var keyAlias: String? = null,
    var changecolor: Int? = 0,
)
