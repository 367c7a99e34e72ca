/*
 * Returning false from both can-scroll checks makes RecyclerView ignore drags and scroll requests.
 * Both constructors pass their arguments straight to LinearLayoutManager.
 */
package com.dalmefen.cloudpc.view.layoutmanager

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager that never scrolls, for a list shown whole inside a scrolling page.
 */
class NoScrollLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
