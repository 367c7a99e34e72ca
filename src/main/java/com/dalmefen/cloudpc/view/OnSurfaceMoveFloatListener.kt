/*
 * Receives float drag offsets and requests to return to center.
 */
package com.dalmefen.cloudpc.view

interface OnSurfaceMoveFloatListener {

    /**
     * Describe: 恢复中心
     */
    fun onBackCenter()


    fun onFloatMove(dx: Float, dy: Float)

}
