package net.dalmefen.view.cuskeyboard

/**
 * 手势鼠标事件
 */
object SlideMouseEvent {
    /**
     * 无
     */
    val EVENT_NO = 0
    /**
     * 左键点击
     */
    val EVENT_LEFTCLICK = 1
    /**
     * 右键点击
     */
    val EVENT_RIGHTCLICK = 2
    /**
     * 中间键点击
     */
    val EVENT_MIDDLECLICK = 3
    /**
     * 左键长按
     */
    val EVENT_LEFTLONG = 4
    /**
     * 右键长按
     */
    val EVENT_RIGHTLONG = 5
    /**
     * 中间按长按
     */
    val EVENT_MIDDLELONG = 6
}
