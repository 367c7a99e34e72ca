/*
 * Callbacks for a shake control: a start, then Direction updates that may be null, then a finish.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnShakeListener {
    fun direction(direction: Direction?)

    fun onStart()

    fun onFinish()
}
