/*
 * Gives every cell of a grid RecyclerView horizontal and vertical spacing, with or without an
 * outer border. The column comes from the adapter position modulo `spanCount`. Left and right
 * insets are split by column so that every gap between cells comes to `leftrightspacing`.
 */
package com.dalmefen.cloudpc.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @way 创建ItemDecoration支持包括或不包括边距的计算
 */
class GridSpacingItemDecorationTwo(private val spanCount: Int, private val leftrightspacing: Int, private val topbottomspacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)// item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10, 20/20
            // and 10/30. Each inner gap is 10+20 or 20+10, which is 30, and each outer edge is 30.
            outRect.left = leftrightspacing - column * leftrightspacing / spanCount
            outRect.right = (column + 1) * leftrightspacing / spanCount
            // Only the first row gets a top inset. Every item gets a bottom inset, so rows are
            // separated by exactly one `topbottomspacing`.
            if (position < spanCount) { // top topbottomspacing
                outRect.top = topbottomspacing
            }
            outRect.bottom = topbottomspacing // item bottom topbottomspacing
        } else {
            // With spanCount 3 and spacing 30, the columns get 0/20, 10/10 and 20/0. Gaps are 30
            // and the outer edges are 0.
            outRect.left = column * leftrightspacing / spanCount
            outRect.right = leftrightspacing - (column + 1) * leftrightspacing / spanCount
            // Rows after the first get a top inset, and no item gets a bottom inset, so the outer
            // top and bottom stay flush.
            if (position >= spanCount) {
                outRect.top = topbottomspacing // item top topbottomspacing
            }
        }
    }
}
