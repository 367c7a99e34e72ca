/*
 * Grid span lookup: each position spans as many columns as spanSize of the matching entry in
 * keyboard.rightAdapter's data.
 */
package net.dalmefen.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class BlackFullKeyboardSmallClosure1x7x1 internal constructor(private val keyboard: BlackFullKeyboardSmall) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val blackFullKeyEntity = keyboard.rightAdapter.data[position]
        return blackFullKeyEntity.spanSize
    }
}
