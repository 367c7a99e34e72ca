/*
 * Turns Bluetooth system broadcasts into app-wide events. An ACL connection to a device posts
 * EVENT_BLUETOOTH, and an adapter state change to off posts EVENT_BLUETOOTH_DISCONNECT. Other
 * actions and states send nothing.
 */
package com.dalmefen.cloudpc.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType

class BlueBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == BluetoothDevice.ACTION_ACL_CONNECTED) {
            EventManager.sendEvent(Event(EventType.EVENT_BLUETOOTH))
        }

        if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A missing EXTRA_STATE yields 0. That does not equal STATE_OFF, so no disconnect
            // event is sent.
            val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)

            if (state == BluetoothAdapter.STATE_OFF) {
                EventManager.sendEvent(Event(EventType.EVENT_BLUETOOTH_DISCONNECT))
            }
        }
    }
}
