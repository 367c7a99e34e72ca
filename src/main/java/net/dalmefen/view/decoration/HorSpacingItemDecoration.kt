/*
 * Adds horizontal and vertical spacing around items of a RecyclerView laid out in a row,
 * optionally dropping the outer gaps at both ends.
 */
package net.dalmefen.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorSpacingItemDecoration(private val leftRightspacing: Int, private val topbottomspacing: Int, private val includeStart: Boolean) :
        RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val itemCount = parent?.adapter?.itemCount

        if (includeStart) {
            outRect.left = leftRightspacing / 2
        } else {
            // Without the start gap, adjacent halves add up to the full spacing. For example, with
            // spacing 20 and 3 items the offsets are 0/10, 10/10 and 10/0.
            outRect.left = if (position == 0) 0 else leftRightspacing / 2
            itemCount?.let {
                if (it>1){
                    outRect.right = if (position == it-1) 0 else leftRightspacing / 2
                }else{
                    // A single item keeps its right half gap.
                    outRect.right = leftRightspacing / 2
                }
            } ?: let {
                // With no adapter the item count is unknown, so the right gap stays at half
                // spacing.
                outRect.right = leftRightspacing / 2
            }
        }
        outRect.top = topbottomspacing // item top
        outRect.bottom = topbottomspacing // item bottom

    }
}
