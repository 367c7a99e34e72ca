/*
 * Pairs a fixed integer id with a url string that can be changed.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class KeyboardSaveBean(val id: Int, var url: String)
