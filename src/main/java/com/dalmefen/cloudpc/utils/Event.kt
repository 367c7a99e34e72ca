/*
 * Holds an integer event type and a payload, which stays null with the one-argument constructor.
 */
package com.dalmefen.cloudpc.utils

class Event {
    var eventType: Int = -1
    var data: Any? = null

    constructor(type: Int) {
        eventType = type
    }

    constructor(type: Int, obj: Any) {
        eventType = type
        data = obj
    }
}
