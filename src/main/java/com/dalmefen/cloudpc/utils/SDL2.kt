/*
 * Compile-time constants that are inlined where they are used, so changing one means recompiling
 * every caller.
 */
package com.dalmefen.cloudpc.utils

/**
 * SDL2 游戏手柄按键值(SDL_GameControllerButton)
 */
object SDL2 {
    object ControllerButton {
        const val button_A = 0
        const val button_B = 1
        const val button_X = 2
    }
}
