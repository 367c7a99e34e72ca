/*
 * getItemOffsets goes by the view's adapter position, so the first item is recognised even after
 * scrolling.
 */
package net.dalmefen.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the same left, top, right and bottom insets; the first item gets its top inset
 * only with includeFirst, so a list keeps no gap above its first row.
 */
class SpacesItemDecorationtwo(private val left: Int, private val top: Int, private val right: Int, private val bottom: Int, private val includeFirst: Boolean = false) :
        RecyclerView.ItemDecoration() {

    /**
     * leftRight on both sides and topBottom above each item.
     */
    constructor(leftRight: Int, topBottom: Int, includeFirst: Boolean = false) : this(leftRight, topBottom, leftRight, 0, includeFirst)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed has no adapter position (-1), so it is never treated as the first
        // item.
        val isFirst = parent.getChildAdapterPosition(view) == 0
        // The short constructor sets bottom to 0, so (8, 12) gives 8 on each side and 12 above
        // every item but the first.
        outRect.set(left, if (isFirst && !includeFirst) 0 else top, right, bottom)
    }
}
