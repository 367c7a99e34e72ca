/*
 * Notified once the countdown timer text finishes counting down.
 */
package com.dalmefen.cloudpc.view

/**
 * Describe: 倒计时控件的监听
 */
interface OnCountDownTimerTextListener {
    fun onTimerFinish()
}
