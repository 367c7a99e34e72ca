/*
 * Contract for on-screen key views: attributes as GameKeyEntity, edit mode, zoom, scaling and
 * teardown; zoom defaults to enabled at 50.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

interface BaseKeyView {
    /**
     * 获取所有的属性
     */
    fun getViewAttr(): GameKeyEntity

    //设置编辑模式
    fun setEditModeEnable(isenable:Boolean)
    //是否能设置大小
    fun isCanZoom(): Boolean = true
    //设置大小改变后参数更新
    fun zoomChange(progress:Int){

    }
    //获取当前的大小 hwscale
    fun getZoomProgress():Int = 50
    fun destory()

    fun updateScale(widthRate:Float,heightRate:Float)

}
