/*
 * Three fixed modes; ordinals follow declaration order, with TouchMode first at 0.
 */
package com.dalmefen.cloudpc.interfaces

//实体鼠标模式
enum class MouseMode{
    TouchMode, NormalMode, GameMode
}
