/*
 * Callback fired when the floating menu button is tapped, not dragged.
 */
package com.dalmefen.cloudpc.view

interface MenuFloatClickListener {
    fun onMenuFloatClick()
}
