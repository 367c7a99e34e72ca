/*
 * Lets a view accept a nullable OnShakeListener together with a DirectionMode.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnShakeView {
    fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?)
}
