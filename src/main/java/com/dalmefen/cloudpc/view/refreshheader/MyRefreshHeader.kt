/*
 * The spinner starts hidden and is shown and hidden by the refresh layout's onRefreshStart and
 * onRefreshFinish calls. getView hands this frame itself to the layout.
 */
package com.dalmefen.cloudpc.view.refreshheader

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.dalmefen.cloudpc.view.WinLoading
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * The pull-down header of the app's lists: a WinLoading that turns while the list refreshes.
 */
class MyRefreshHeader(context: Context) : FrameLayout(context), RefreshHeader {
    private val loading = WinLoading(context).apply { hide() }

    init {
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Takes a colour resource id, not a colour.
     */
    fun setLoaingColor(colorRes: Int) {
        // The id is resolved through the context and applied as the spinner's indeterminate tint.
        loading.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
    }

    override fun getView(): View = this

    override fun setPrimaryColors(vararg colors: Int) {
        // Only the first colour is used, as the background, and an empty call changes nothing.
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
    }

    override fun onRefreshStart(layout: RefreshLayout) {
        loading.show()
    }

    override fun onRefreshFinish(layout: RefreshLayout) {
        loading.hide()
    }
}
