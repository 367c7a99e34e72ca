package net.dalmefen.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecorationTwo(private val spanCount: Int, private val leftrightspacing: Int, private val topbottomspacing: Int, private val includeEdge: Boolean) :
        RecyclerView.ItemDecoration() {
    /**
     * Spacing is split so every column gets equal total width; integer division truncates each
     * share.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30: columns get left 30, 20, 10 and right 10, 20, 30,
            // so each gap between cells totals 30.
            outRect.left = leftrightspacing - column * leftrightspacing / spanCount // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * leftrightspacing / spanCount // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top inset; later rows rely on the previous row's bottom.
            if (position < spanCount) { // top edge
                outRect.top = topbottomspacing
            }
            outRect.bottom = topbottomspacing // item bottom
        } else {
            // Without edges, column 0 gets left 0 and the last column right 0; spanCount 3,
            // spacing 30 gives left 0, 10, 20 and right 20, 10, 0.
            outRect.left = column * leftrightspacing / spanCount // column * ((1f / spanCount) * spacing)
            outRect.right = leftrightspacing - (column + 1) * leftrightspacing / spanCount // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = topbottomspacing // item top
            }
        }
    }
}
