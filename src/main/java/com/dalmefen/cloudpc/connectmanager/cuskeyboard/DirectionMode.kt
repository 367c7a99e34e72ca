/*
 * Chooses which directions a joystick distinguishes. It is passed along with each listener
 * registration.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

enum class DirectionMode {
    /** 左右  */
    DIRECTION_2_HORIZONTAL,

    /** 上下  */
    DIRECTION_2_VERTICAL,

    /** 上下左右（四个方向）0度旋转  */
    DIRECTION_4_ROTATE_0,

    /** 上下左右（四个方向）45度旋转  */
    DIRECTION_4_ROTATE_45,

    /** 全方向（八个方向)  */
    DIRECTION_8
}
