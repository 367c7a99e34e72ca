/*
 * When scrolling is off, both touch hooks return false without asking ViewPager. A drag is then
 * never taken from the page's children and never starts a swipe.
 */
package com.dalmefen.cloudpc.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * The pager of the main screen: setScroll(false) stops paging by swiping, so only the bottom tabs
 * change the page.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var canScroll = true

    /**
     * Code can still change the page, for example with setCurrentItem.
     */
    fun setScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = canScroll && super.onTouchEvent(ev)
}
