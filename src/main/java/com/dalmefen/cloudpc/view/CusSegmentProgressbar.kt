/*
 * A collapsible five-step scale picker: a RadioGroup of segments, plus an ImageView slider that is
 * moved under the checked segment. Picking a segment maps it to a scale factor and hands it to
 * `listener`. `toggleShow` opens the bar by growing its width from the right edge, syncs the
 * checked segment from `curScale`, and starts a 5-second timer held in `menudisposable`. The timer
 * collapses the bar again unless the user toggles it first. The view starts GONE, and every hide
 * path ends by setting GONE.
 */
package com.dalmefen.cloudpc.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.curScale

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusSegmentProgressbar : FrameLayout {

    /**
     * Inflates the layout into this FrameLayout and starts hidden. The slider offset and the
     * checked-change handler are set inside `post`, so a segment checked before that runnable runs
     * is not reported to `listener`.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        post {
            // The starting offset uses qb_px_1, while `transImg(0)` uses qb_px_4. So the slider
            // shifts slightly the first time any segment is checked.
            findViewById<ImageView>(R.id.segment_img).translationX = context.resources.getDimension(R.dimen.qb_px_1)
            // Segments map in order to scales 1.0, 1.1, 1.25, 1.5 and 2.0, with slider positions 0
            // to 4. An unknown id moves the slider to position 0 and reports 1.
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { _, checkedId ->
                val scale = when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        1.0f
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        1.1f
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        1.25f
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        1.5f
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        2.0f
                    }
                    else -> {
                        transImg(0)
                        1f
                    }
                }
                // Called on every checked change, including the ones that `checkScale` triggers in
                // code, not only user taps.
                listener?.onScaleSelect(scale)
            }
        }
        visibility = View.GONE
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        post {
            findViewById<ImageView>(R.id.segment_img).translationX = context.resources.getDimension(R.dimen.qb_px_1)
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { _, checkedId ->
                val scale = when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        1.0f
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        1.1f
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        1.25f
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        1.5f
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        2.0f
                    }
                    else -> {
                        transImg(0)
                        1f
                    }
                }
                listener?.onScaleSelect(scale)
            }
        }
        visibility = View.GONE
    }

    /**
     * Same setup again, for callers that pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        post {
            findViewById<ImageView>(R.id.segment_img).translationX = context.resources.getDimension(R.dimen.qb_px_1)
            findViewById<RadioGroup>(R.id.segment_rg).onCheckedChange { _, checkedId ->
                val scale = when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        1.0f
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        1.1f
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        1.25f
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        1.5f
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        2.0f
                    }
                    else -> {
                        transImg(0)
                        1f
                    }
                }
                listener?.onScaleSelect(scale)
            }
        }
        visibility = View.GONE
    }

    /**
     * Receives the scale factor each time the checked segment changes. Null means selections only
     * move the slider.
     */
    var listener: OnScaleSelectListener? = null

    /**
     * The pending auto-hide timer. It is null until the bar is first shown and is disposed on
     * every hide path and on detach.
     */
    private var menudisposable: Disposable? = null

    private var selfSelect = false

    //移动滑块的位置
    private fun transImg(posi: Int) {
        // The offset grows linearly from qb_px_4 by one qb_px_54 step per segment. For example,
        // posi 2 gives qb_px_4 + 2 × qb_px_54.
        findViewById<ImageView>(R.id.segment_img).translationX = context.resources.getDimension(R.dimen.qb_px_4) + context.resources.getDimension(R.dimen.qb_px_54) * posi
    }

    /**
     * Matches `curScale` to a segment by exact float equality against the same literals used in
     * the mapping. A value outside those five leaves the group unchanged. `RadioGroup.check` fires
     * the checked-change handler only when the id differs from the current one.
     */
    fun checkScale() {
        selfSelect = true
        if (curScale == 1f) {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
        } else if (curScale == 1.1f) {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_2)
        } else if (curScale == 1.25f) {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_3)
        } else if (curScale == 1.5f) {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_4)
        } else if (curScale == 2f) {
            findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_5)
        }
    }

    fun toggleShow() {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            checkScale()
            // A pivot at the right edge makes the bar grow and shrink horizontally toward its
            // right side.
            pivotX = width.toFloat()
            animate()
                    .scaleX(1f)
                    .setDuration(200)
                    .setListener(null)
                    .start()
            // Showing restarts the 5-second countdown, so an open bar closes itself if it is not
            // toggled.
            autoHideMenu()
        } else {
            pivotX = width.toFloat()
            animate()
                    .scaleX(0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // GONE is set only after the shrink finishes, so the collapse stays
                            // visible. The timer is dropped because the bar is already hidden.
                            visibility = View.GONE
                            menudisposable?.dispose()
                        }
                    })
                    .start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so it cannot animate a view that has left the window.
        menudisposable?.dispose()
    }

    //5s后自动隐藏
    private fun autoHideMenu() {
        // Cancels any earlier countdown, so repeated shows do not stack timers.
        menudisposable?.dispose()
        // The first tick arrives after 5000 ms and is observed on the main thread, where view
        // animation must run.
        menudisposable = Flowable.interval(5000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { }
                .subscribe({
                    // Disposing on the first tick makes the interval act as a one-shot delay.
                    menudisposable?.dispose()
                    pivotX = width.toFloat()
                    animate()
                            .scaleX(0f)
                            .setDuration(200)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    visibility = View.GONE
                                }
                            })
                            .start()
                }, {

                })
    }
}
