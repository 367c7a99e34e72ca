/*
 * Declares a callback that receives an index and four float axis values on each axis send.
 */
package com.dalmefen.cloudpc.connectmanager

interface AxisLogListener {
    fun onAxisSend(index:Int,lx:Float,ly:Float,rx:Float,ry:Float)
}
