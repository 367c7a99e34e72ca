/*
 * This is not a fun interface, so Kotlin callers need an object expression rather than a lambda.
 */
package com.dalmefen.cloudpc.utils

/**
 * 事件监听，通过 EventManager.register 注册后在主线程收到 Event
 */
interface SubscriberListener {
    fun onEvent(event: Event)
}
