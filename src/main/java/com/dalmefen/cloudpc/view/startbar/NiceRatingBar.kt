/*
 * Tapping star i, where i runs from 1 to 5, sets rating i. setRating repaints every child and then
 * calls the listener, which is still null during init, so the first repaint notifies nobody.
 */
package com.dalmefen.cloudpc.view.startbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalmefen.cloudpc.R

/**
 * 评分条：一排五颗星，点第 n 颗评 n 分，并通知监听者
 */
class NiceRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var onRatingChangedListener: ((Float) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for (i in 1..STAR_COUNT) {
            addView(ImageView(context).apply {
                id = R.id.nice_rating_star
                // These sizes and paddings are raw pixels, not dp.
                setPadding(6, 6, 6, 6)
                setOnClickListener { setRating(i.toFloat()) }
            }, LayoutParams(72, 72))
        }
        setRating(0f)
    }

    private fun setRating(value: Float) {
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i < value) R.mipmap.rating_star_on else R.mipmap.rating_star_off)
        }
        onRatingChangedListener?.invoke(value)
    }

    fun setOnRatingChangedListener(listener: (Float) -> Unit) {
        onRatingChangedListener = listener
    }

    companion object {
        const val STAR_COUNT = 5
    }
}
