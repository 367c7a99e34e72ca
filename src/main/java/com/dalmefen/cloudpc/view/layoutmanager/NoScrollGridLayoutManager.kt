/*
 * Returning false from both can-scroll checks makes RecyclerView ignore drags and scroll requests,
 * so the enclosing page does all the scrolling.
 */
package com.dalmefen.cloudpc.view.layoutmanager

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A GridLayoutManager that never scrolls, for a grid shown whole inside a scrolling page.
 */
class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
