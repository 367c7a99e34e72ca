/*
 * Grid span lookup: each position spans as many columns as the spanSize of rightAdapter's data
 * entry at that index.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

internal class BlackFullKeyboardClosure1x9x1(private val keyboard: BlackFullKeyboard) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return keyboard.rightAdapter.data[position].spanSize
    }
}
