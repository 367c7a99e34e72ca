/*
 * Counts down a given number of seconds for one computer. On each tick it writes the remaining
 * seconds into JobManager's shared map and sends a tick event. When it finishes, it removes that
 * computer's entries from both JobManager maps.
 */
package com.dalmefen.cloudpc.http

import android.os.CountDownTimer

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType

class ComputerCountDownTimer(val computerId: String, time: Int) :
    CountDownTimer(time * 1000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so for example 4300 ms left shows as 5 and 900 ms shows as 1.
        val remaining = (millisUntilFinished / 1000).toInt() + 1
        JobManager.computerCurTimerMap[computerId] = remaining
        // 26: 倒计时剩余秒数推送
        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERDOWNTIMETICK, "${computerId}_$remaining"))
    }

    override fun onFinish() {
        JobManager.computerCurTimerMap.remove(computerId)
        JobManager.computerCountedCompleterMap.remove(computerId)
        // 27: 倒计时结束
        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERDOWNTIMEFINISH, computerId ))
    }
}
