/*
 * A named group of SDLKeyEntity keys; every field may be null.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

class ShortCutsAttr(var shortcuts: List<SDLKeyEntity>? = null,
                    var shortCutName: String? = "组",
                    var commonKey: Int? = 0)
