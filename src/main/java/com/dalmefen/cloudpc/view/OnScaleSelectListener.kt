/*
 * Receives a scale factor chosen by the user.
 */
package com.dalmefen.cloudpc.view

interface OnScaleSelectListener {
    fun onScaleSelect(scale:Float)
}
