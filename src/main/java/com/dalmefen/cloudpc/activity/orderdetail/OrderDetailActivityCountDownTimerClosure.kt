package com.dalmefen.cloudpc.activity.orderdetail

import android.os.CountDownTimer
import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.atomic.AtomicReference

/**
 * The shared reference, not millisUntilFinished, is the remaining time; a null start value gives a
 * zero-length timer.
 */
class OrderDetailActivityCountDownTimerClosure(private val countTime: AtomicReference<Long?>, private val finishDown: () -> Unit,
                                private val downing:(time:Long)-> Unit) : CountDownTimer(countTime.get() ?: 0L, 1000) {

    override fun onFinish() {
        LogUtil.d("倒计时结束了..."+countTime.get())
        finishDown()
    }

    override fun onTick(millisUntilFinished: Long) {
        // The remaining time is tracked in the shared reference, one second per tick
        val time = countTime.get() ?: 0L
        // Under one second left ends the countdown here, so finishDown runs from onTick; otherwise
        // onFinish runs it.
        if(time < 1000){
            this.cancel()
            finishDown()
        }else{
            countTime.set(time - 1000)
            downing(time - 1000)
        }
    }
}
