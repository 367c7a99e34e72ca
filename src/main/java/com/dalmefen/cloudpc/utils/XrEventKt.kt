/*
 * Shortcuts that forward an event id to XrEvent.addEvent.
 */
package com.dalmefen.cloudpc.utils

/**
 * 方便用户直接使用
 * */
fun String.addEvent() {
    XrEvent.addEvent(this)
}

/**
 * Renamed for the JVM, where both functions would otherwise share the signature addEvent(String).
 */
@JvmName("addEventOf")
fun addEvent(eventId: String) = eventId.addEvent()
