/*
 * Collapsible three-segment selector for an alpha value of 20, 60 or 80. Each constructor inflates
 * the same layout. Inside post, it places the indicator image and wires the radio group so that
 * checking a segment slides the image and reports the value to alphaSelectListener. checkAlpha
 * drives the same path from code, because checking a radio button fires that change handler.
 * toggleShow expands or collapses the view with a horizontal scale animation. menudisposable holds
 * the five-second auto-hide timer, which autoHideMenu, toggleShow and onDetachedFromWindow all
 * use.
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
import com.dalmefen.cloudpc.utils.LogUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusSegmentAlphaProgressbar:FrameLayout{

    private val TAG = "CusSegmentAlphaProgressbar"

    constructor(context: Context):super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        // The initial offset equals transImg(0). The auto-hide timer starts at construction, so
        // the bar collapses after five seconds unless it is toggled or detached first.
        post {
            findViewById<ImageView>(R.id.segment_img)?.translationX = resources.getDimension(R.dimen.qb_px_22)
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { _, i ->
                when (i) {
                    R.id.segment_1 -> {
                        transImg(0)
                        alphaSelectListener?.onAlphaSelect(20)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        alphaSelectListener?.onAlphaSelect(60)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        alphaSelectListener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }
    constructor(context: Context,attr: AttributeSet?):super(context,attr) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        post {
            findViewById<ImageView>(R.id.segment_img)?.translationX = resources.getDimension(R.dimen.qb_px_22)
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { _, i ->
                when (i) {
                    R.id.segment_1 -> {
                        transImg(0)
                        alphaSelectListener?.onAlphaSelect(20)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        alphaSelectListener?.onAlphaSelect(60)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        alphaSelectListener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }
    constructor(context: Context,attr: AttributeSet?,defStyle:Int):super(context,attr,defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        post {
            findViewById<ImageView>(R.id.segment_img)?.translationX = resources.getDimension(R.dimen.qb_px_22)
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { _, i ->
                when (i) {
                    R.id.segment_1 -> {
                        transImg(0)
                        alphaSelectListener?.onAlphaSelect(20)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        alphaSelectListener?.onAlphaSelect(60)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        alphaSelectListener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }

    var alphaSelectListener:OnAlphaSelectListener? = null

    fun transImg(select:Int){
        // The offset is a base plus one segment width per index. For example, index 2 gives
        // qb_px_22 + 2 × qb_px_50.
        findViewById<ImageView>(R.id.segment_img).translationX = resources.getDimension(R.dimen.qb_px_22) + resources.getDimension(R.dimen.qb_px_50) * select
    }

    fun checkAlpha(alpha:Int) {
        LogUtil.i(TAG,"checkAlpha:$alpha")
        // Any value other than 20, 60 or 80 is ignored and the current segment stays checked.
        // Checking the id that is already checked does not fire the change handler again.
        when(alpha) {
            20 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            60 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_2)
            80 -> findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_3)
        }
    }

    fun toggleShow() {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            // With the pivot at the left edge, the bar grows from its left side and shrinks back
            // toward it.
            pivotX = 0f
            // Clearing the listener stops the collapse listener, which would otherwise persist,
            // from hiding the view when this expand animation ends.
            animate().scaleX(1f).setDuration(200).setListener(null).start()
            autoHideMenu()
        } else {
            pivotX = 0f
            animate().scaleX(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = View.GONE
                    menudisposable?.dispose()
                }
            }).start()
        }
    }

    private var menudisposable: Disposable?=null
    private fun autoHideMenu() {
        menudisposable?.dispose()
        // The interval emits first after 5000 ms. That first emission disposes the subscription,
        // so the hide runs only once. Disposing the previous timer beforehand restarts the
        // five-second window on every call.
        menudisposable = Flowable.interval(5000, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { }
            .subscribe({
                /*  超时自动隐藏  */
                menudisposable?.dispose()
                pivotX = 0f
                // This end callback does not dispose again, because the subscription was already
                // disposed before the animation began.
                animate().scaleX(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        visibility = View.GONE
                    }
                }).start()
            }, {

            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any pending auto-hide so it cannot animate a detached view.
        menudisposable?.dispose()
    }
}
