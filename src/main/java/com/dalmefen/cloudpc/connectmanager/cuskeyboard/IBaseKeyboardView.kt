/*
 * A contract for editable on-screen key views. Each implementation keeps its edit mode, zoom,
 * delete, alpha and scale state, and can assemble a GameKeyEntity. The default members simply
 * write to the properties, and zoomChange copies the scale level into the entity as well.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.os.Vibrator

import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

interface IBaseKeyboardView {
    val TAG: String
    var entity: GameKeyEntity?
    var isEditMode: Boolean
    var isZoomEnable: Boolean
    /**
     * Defaults to isZoomEnable, and implementations may override it. isCanDelete and
     * zoomAlphaValue follow their base properties in the same way.
     */
    val isCanZoom: Boolean
        get() = isZoomEnable
    var isDeleteEnable: Boolean
    val isCanDelete: Boolean
        get() = isDeleteEnable
    var vibrator: Vibrator?
    var scaleLevel: Int
    var alphaValue: Int

    val zoomAlphaValue: Int
        get() = alphaValue

    var controlListener: ControlListener?

    fun hideAttrEdit()

    fun nameChange(name: String)

    fun alphaChange(progress: Int)

    fun assmbleEntity(): GameKeyEntity?


    /** 设置是否为编辑器模式 */
    fun setMode(isEdit: Boolean) {
        isEditMode = isEdit
    }


    /** 设置活动监听器  */
    fun setCtrlListener(controlListener: ControlListener?) {
        this.controlListener = controlListener
    }

    /**
     * Keeps the view's scaleLevel and its entity's scaleLevel in step. When entity is null, only
     * the view's value changes.
     */
    fun zoomChange(scaleLevel: Int) {
        this.scaleLevel = scaleLevel
        entity?.scaleLevel = scaleLevel
    }

}
