/*
 * Text view that counts down in whole seconds before showing its final text. The duration and the
 * text come from styled attributes or from setDownTime. Each attach, and each setDownTime call,
 * restarts the countdown through initCountDownTime. The view stays disabled until onFinish
 * re-enables it and notifies the listener. Detaching cancels the timer.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dalmefen.cloudpc.R

class CountTimerTextView:AppCompatTextView {

    constructor(context: Context) : super(context) {
        initView(null)
    }
    constructor(context: Context,attr: AttributeSet) : super(context,attr) {
        initView(attr)
    }
    constructor(context: Context,attr: AttributeSet,defStyle: Int) : super(context,attr,defStyle) {
        initView(attr)
    }

    private var countDownTime:Int = 3
    private var finalText:String = ""
    private var countDownTimer: CountDownTimer? = null
    private var timerTextListener:OnCountDownTimerTextListener?= null

    fun initView(attr: AttributeSet?) {
        var typeArray = context.obtainStyledAttributes(attr,R.styleable.CountTimerTextView)
        // Attributes are read by position in the CountTimerTextView styleable array. If the
        // duration is unset, it keeps its default of 3 seconds.
        countDownTime = typeArray.getInteger(0,countDownTime)
        // A missing attribute leaves the final text as an empty string.
        finalText = typeArray.getString(1) ?: ""
        typeArray.recycle()
    }

    fun initCountDownTime() {
        if (countDownTime > 0) {
            // Cancelling the earlier timer stops two timers from writing the text when this runs
            // again, for example on re-attach.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(countDownTime * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division rounds down, so adding 1 shows the ceiling: with 2400 ms
                    // left, 2400/1000 gives 2, and the label shows "3s".
                    text = if (finalText.isNotBlank()) {
                        "$finalText(${(millisUntilFinished / 1000).toInt() + 1}s)"
                    } else {
                        "${(millisUntilFinished / 1000).toInt() + 1}s"
                    }
                }

                override fun onFinish() {
                    isEnabled = true
                    text = "${finalText}"
                    timerTextListener?.onTimerFinish()
                }

            }
            // The first tick arrives asynchronously, so the full duration is written right away,
            // for example "3s".
            text = if (finalText.isNotBlank()) {
                "$finalText(${countDownTime}s)"
            } else {
                "${(countDownTime)}s"
            }
            countDownTimer?.start()
            isEnabled = false
        } else {
            text = finalText
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initCountDownTime()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }

    fun setDownTime(time:Int, finalText:String){
        countDownTime = time
        this.finalText = finalText
        initCountDownTime()
    }

    fun setTimerListener(listener:OnCountDownTimerTextListener) {
        this.timerTextListener = listener
    }

}
