/*
 * Sizes each left-grid cell by the spanSize of the BlackKeyEntity at that position in
 * leftAdapter's data.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import androidx.recyclerview.widget.GridLayoutManager

class LeftSpanSizeLookup(private val keyboard: DoubleHandKeyboard) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val data = keyboard.leftAdapter.data
        return (data.get(position) as BlackKeyEntity).spanSize
    }
}
