/*
 * Callbacks that let an adapter have its host show the keyboard, show or hide the event-type
 * container, or show the delay input.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

interface OnComposeKeysAdapterListener {

    fun showKeyboard()

    fun showEventTypeContainer()

    fun hideEventTypeContainer()

    fun showDelayTimeInput()

}
