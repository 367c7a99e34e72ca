/*
 * Every broadcast received is forwarded as one event without looking at its context or intent, so
 * listeners must query the network state themselves.
 */
package com.dalmefen.cloudpc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType

/**
 * Registered by MainActivity for connectivity changes; tells every screen through event 4, which
 * then reads the network state again.
 */
class NetWorkBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // No extras or action are read, so any broadcast delivered here raises the same event.
        EventManager.sendEvent(Event(EventType.EVENT_NETSTATECHANGE))
    }
}
