/*
 * Reports surface zoom scale, floating moves by dx and dy, and a request to recenter.
 */
package com.dalmefen.cloudpc.connectmanager

interface OnSufaceScaleTransListener {
    fun onScaleChange(scale: Float)

    fun onFloatMove(dx: Float, dy: Float)

    fun onBackCenter()
}
