/*
 * Does the same for the right grid, giving each cell its entity's spanSize from rightAdapter.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class RightSpanSizeLookup(private val keyboard: DoubleHandKeyboard) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return (keyboard.rightAdapter.data.get(position) as BlackKeyEntity).spanSize
    }
}
