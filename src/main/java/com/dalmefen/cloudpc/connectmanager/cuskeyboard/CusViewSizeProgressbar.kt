/*
 * A seven-step size selector built from a RadioGroup of segments, a ProgressBar and a sliding
 * marker image. Each constructor inflates the same layout and then, in a posted block, selects
 * segment 1 and attaches a checked-change handler. The handler maps the segment to an index from 0
 * to 6, moves the bar and marker through transImg, and reports the index to listener. checkScale
 * drives the same path from code by checking a segment.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup

import com.dalmefen.cloudpc.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusViewSizeProgressbar : FrameLayout {

    /**
     * Gets the 0 to 6 index of each newly checked segment. It may be null, in which case changes
     * only update the visuals.
     */
    var listener: OnViewSizeSegmentChangeListener? = null

    /**
     * All three constructors run the same setup. The (Context, AttributeSet) one is the
     * constructor layout inflation calls.
     */
    constructor(context: Context): super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        post {
            // The check comes before the handler is attached, so the initial selection neither
            // moves the marker nor notifies listener. A checkScale call made before this posted
            // block runs is overridden by this check.
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            // Segment ids map in order to indexes 0 to 6. Any other id is ignored.
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 ->{
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 ->{
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 ->{
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 ->{
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 ->{
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 ->{
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }

                }
            }
        }

    }

    /**
     * Uses the same inflation and posted setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        post {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 ->{
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 ->{
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 ->{
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 ->{
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 ->{
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 ->{
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }

                }
            }
        }

    }

    /**
     * Uses the same setup again. Its explicit else branch behaves the same as the other
     * constructors' lack of one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        post {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 ->{
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 ->{
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 ->{
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 ->{
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 ->{
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 ->{
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }
                    else -> { }

                }
            }
        }
    }


    /**
     * progress is the segment index from 0 to 6. The bar value is the index scaled to 0 to 100 by
     * integer division, so 1 gives 16, 3 gives 50 and 6 gives 100. The marker shifts by one
     * qb_px_30 dimension per step, so index 3 moves it three of those widths.
     */
    private fun transImg(progress: Int) {
        findViewById<ProgressBar>(R.id.barll_segment_progressbar).progress = progress*100/6
        findViewById<ImageView>(R.id.segment_img).translationX = context.resources.getDimension(R.dimen.qb_px_30) * progress
    }

    /**
     * Selecting a segment makes RadioGroup fire the checked-change handler, and that handler is
     * what moves the marker and notifies listener. Checking the segment that is already checked
     * fires nothing.
     */
    fun checkScale(level: Int) {
        when(level) {
            0 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            1 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_2)
            2 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_3)
            3 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_4)
            4 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_5)
            5 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_6)
            6 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_7)
        }
        // This runs even when level is outside 0 to 6. In that case the radio selection stays as
        // it was, but the bar is still set to level*100/6.
        findViewById<ProgressBar>(R.id.barll_segment_progressbar).progress = level*100/6
    }

}
