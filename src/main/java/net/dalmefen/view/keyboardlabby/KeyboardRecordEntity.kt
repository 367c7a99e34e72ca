/*
 * Pairs a list of keyboard entries with a page count.
 */
package net.dalmefen.view.keyboardlabby

import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity

class KeyboardRecordEntity(val myGamekeys: MutableList<ComKeyboardEntity>, val pages: Int)
