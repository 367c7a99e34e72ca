/*
 * Reports the index of the newly selected tab in an edit view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnEditTabViewChangedListener {
    fun onTabChanged(index: Int)
}
