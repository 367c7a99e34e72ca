/*
 * Callbacks for a control that reports an angle, between start and finish notifications.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnAngleChangeListener {
    /**
     * @param angle 角度
     */
    fun angle(angle: Double)

    fun onStart()

    fun onFinish()
}
