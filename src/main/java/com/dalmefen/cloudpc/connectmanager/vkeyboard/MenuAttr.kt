package com.dalmefen.cloudpc.connectmanager.vkeyboard

/**
 * A null sub-key list is a different state from an empty one.
 */
class MenuAttr(
    var menuSubKeys: MutableList<SDLKeyEntity>? = null,
    /** To deploy direction 0: horizontal 1: vertical   */
    var orientation: Int? = 0,
    /** Whether to deploy automatically after closing If it is open, it will not automatically deploy and close 0: off 1: on  */
    var autoClose: Int? = 0,
    /**
     * 菜单Code
     */
    var menuKeyCode: Int? = -1,
)
