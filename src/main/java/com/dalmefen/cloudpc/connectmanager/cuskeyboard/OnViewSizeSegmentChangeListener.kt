/*
 * Reports a size segment change as an integer progress value.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnViewSizeSegmentChangeListener {
    fun onViewSiezeChanged(progress:Int)
}
