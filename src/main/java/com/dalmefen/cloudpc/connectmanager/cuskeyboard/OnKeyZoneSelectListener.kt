/*
 * Receives the zone code chosen in KeyZoneView, which is 0 for left and 1 for right.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface  OnKeyZoneSelectListener {
    fun onKeyZoneSelected(type:Int)
}
