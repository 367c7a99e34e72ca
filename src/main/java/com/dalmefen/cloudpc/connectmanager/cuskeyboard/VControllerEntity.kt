/*
 * Pairs a key code with normal and pressed image resource ids for one controller key.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class VControllerEntity(val keycode: Int, val bgNormal: Int, val bgPressed: Int)
