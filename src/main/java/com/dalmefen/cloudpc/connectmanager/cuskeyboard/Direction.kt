package com.dalmefen.cloudpc.connectmanager.cuskeyboard

// 方向
enum class Direction {
    /** 左  */
    DIRECTION_LEFT,

    /** 右  */
    DIRECTION_RIGHT,

    /** 上  */
    DIRECTION_UP,

    /** 下  */
    DIRECTION_DOWN,

    /** 左上  */
    DIRECTION_UP_LEFT,

    /** 右上  */
    DIRECTION_UP_RIGHT,

    /** 左下  */
    DIRECTION_DOWN_LEFT,

    /** 右下  */
    DIRECTION_DOWN_RIGHT,

    /** 中心区域  */
    DIRECTION_CENTER
}
