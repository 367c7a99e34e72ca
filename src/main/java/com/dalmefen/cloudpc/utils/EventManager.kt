/*
 * Relays Event objects to registered SubscriberListener instances through the default EventBus.
 * sendEvent posts to the bus, and onEvent, subscribed on the main thread, passes each event to
 * every queued listener in registration order. register skips a listener that is already queued.
 * An exception from one listener is logged and the remaining listeners still run.
 */
package com.dalmefen.cloudpc.utils

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object EventManager {
    private val mListeners: Queue<SubscriberListener> = ConcurrentLinkedQueue()

    /**
     * Registering in init means the first access to EventManager, including a first sendEvent
     * call, subscribes it before anything is posted.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun register(listener: SubscriberListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun unRegister(listener: SubscriberListener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener)
        }
    }

    fun sendEvent(event: Event) {
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        if (mListeners.isEmpty()) {
            // 没有监听者，不处理
        } else {
            for (mListener in mListeners) {
                try {
                    mListener?.onEvent(event)
                } catch (e: Exception) {
                    LogUtil.e("EventManager", e.message, e)
                }
            }
        }
    }
}
