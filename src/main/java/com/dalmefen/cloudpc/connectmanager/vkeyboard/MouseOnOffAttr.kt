package com.dalmefen.cloudpc.connectmanager.vkeyboard

/**
 * A null flag is possible besides the documented 0 and 1.
 */
class MouseOnOffAttr(
    /**
     * Does the mouse have menu selection  0 no 1 yes
     * */
    var isMouseEnable: Int? = 0,
)
