/*
 * An open, stateless base for ViewPager listeners. A subclass that overrides one callback keeps
 * the other two as no-ops.
 */
package com.dalmefen.cloudpc.activity.welcom

import androidx.viewpager.widget.ViewPager

/**
 * A page change listener whose callbacks do nothing, so a caller overrides only the one it needs.
 */
open class OnPageChangeListenerAdapter : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
