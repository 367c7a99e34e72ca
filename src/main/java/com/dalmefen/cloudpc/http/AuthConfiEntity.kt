package com.dalmefen.cloudpc.http

/**
 * Prompt settings. `open` picks the display style (1 text, 2 button, 3 nothing) and `skip` is 0 or
 * 1 for whether to jump.
 */
class AuthConfiEntity(
    var open: Int? = 1, // 是否开启 1 2 // 1 文字 2. 按钮,3. 或者什么都不显示
    var skip: Int? = 1,  // 是否需要跳转, 0. 不需要 1.需要
    var title: String? = "", // 提示标题
    var overTitle: String? = "", // 提示内容
)
