/*
 * Runs a worker thread that takes queued key events one at a time and forwards each one to the
 * listener as a controller button event. Producers call putAxisEvent from any thread. The quit
 * method sets a volatile flag and interrupts the thread, so a blocked take returns and the loop
 * ends.
 */
package com.dalmefen.cloudpc.view.keyboard

import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

class AxisDirectKeyThread(var listener: OnControllerAxisListener? = null) : Thread() {
    private val TAG = "AxisHatThread"
    @Volatile
    private var isInterupted = false
    /**
     * With no capacity given, the deque holds up to Integer.MAX_VALUE items, so put does not wait
     * for space in practice.
     */
    private val axisQueue: BlockingQueue<AxisDirectBean> = LinkedBlockingDeque<AxisDirectBean>()
    override fun run() {
        super.run()
        // quit interrupts a take that waits for an event, so the loop ends without one.
        while (!isInterupted) {
            val key = try { axisQueue.take() } catch (e: InterruptedException) { null }
            if (key != null) {
                // An event is dropped if no listener is set when it is taken.
                listener?.sendControllerButtonEvent(key.deviceId, key.pressed, key.key)
            }
        }
    }

    fun quit() {
        isInterupted = true
        interrupt()
    }

    @Throws(InterruptedException::class)
    fun putAxisEvent(key: AxisDirectBean) {
        LogUtil.i(TAG, "putAxisEvent ${key.key} ${key.pressed} ${currentThread().name}")
        axisQueue.put(key)
    }

}
