package com.dalmefen.cloudpc.view.keyboard

import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

class AxisDirectKeyThread(var listener: OnControllerAxisListener? = null) : Thread() {
    private val TAG = "AxisHatThread"
    private var isInterupted = false
    /**
     * Unbounded, so put never blocks; take blocks the loop while the queue is empty.
     */
    private val axisQueue: BlockingQueue<AxisDirectBean> = LinkedBlockingDeque<AxisDirectBean>()
    override fun run() {
        super.run()
        // After quit the loop ends only once take returns, so one more queued event is still
        // delivered.
        while (!isInterupted) {
            val key = axisQueue.take()
            if (key != null) {
                listener?.sendControllerButtonEvent(key.deviceId, key.pressed, key.key)
            }
        }
    }

    fun quit() {
        isInterupted = true
    }

    @Throws(InterruptedException::class)
    fun putAxisEvent(key: AxisDirectBean) {
        // Logs the calling thread, which differs from the thread that sends the event.
        LogUtil.i(TAG, "putAxisEvent ${key.key} ${key.pressed} ${currentThread().name}")
        axisQueue.put(key)
    }

}
