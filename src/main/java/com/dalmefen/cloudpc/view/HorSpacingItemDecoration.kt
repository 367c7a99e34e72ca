/*
 * Sets insets for items in a horizontal RecyclerView. Neighbours each contribute half of
 * `leftRightspacing`, so two adjacent items leave one full gap. Every item also gets
 * `topbottomspacing` above and below. Without `includeStart`, the first item's left side and the
 * last item's right side are left flush.
 */
package com.dalmefen.cloudpc.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HorSpacingItemDecoration(private val leftRightspacing: Int, private val topbottomspacing: Int, private val includeStart: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)// item position
        val count = parent.adapter?.itemCount

        if (includeStart) {
            // In this mode only the left inset is written. The right inset is never assigned here.
            outRect.left = leftRightspacing / 2
        } else {
            // With spacing 20 and 3 items: item 0 gets 0/10, item 1 gets 10/10, item 2 gets 10/0.
            // The inner gaps are each 20.
            outRect.left = if (position != 0) leftRightspacing / 2 else 0
            count?.run {
                if (this > 1) {
                    outRect.right = if (position != count - 1) {
                        leftRightspacing / 2
                    } else {
                        0
                    }
                } else {
                    // A single item, or an empty count, gets a half-gap on the right even though
                    // it is also the last item.
                    outRect.right = leftRightspacing / 2
                }
            } ?: let {
                // Without an adapter the item count is unknown, so the right side falls back to a
                // half-gap.
                outRect.right = leftRightspacing / 2
            }
        }

        outRect.top = topbottomspacing
        outRect.bottom = topbottomspacing
    }
}
