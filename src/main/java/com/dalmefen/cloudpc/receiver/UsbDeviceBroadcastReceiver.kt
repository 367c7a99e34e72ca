/*
 * Logs every USB broadcast and turns device attach or detach into one EVENT_USBDEVICECHANGED
 * event, without saying which of the two occurred. The USB_STATE action is matched by its literal
 * string and is only logged.
 */
package com.dalmefen.cloudpc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil

class UsbDeviceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        LogUtil.i("UsbDeviceBroadcastReceiver", "Usb action:${intent?.action} ")
        if (intent?.action == "android.hardware.usb.action.USB_STATE") {
            // A missing "connected" extra logs false. Absent extras log null.
            LogUtil.i("RTCConnectActivity","usb connected state :${intent?.extras?.getBoolean("connected")}")


        }

        // Both attach and detach post the same event, so listeners must query the current devices
        // themselves.
        if (intent?.action == UsbManager.ACTION_USB_DEVICE_ATTACHED ||
            intent?.action == UsbManager.ACTION_USB_DEVICE_DETACHED
        ) {
            LogUtil.i("RTCConnectActivity", "action:${intent?.action}")

            EventManager.sendEvent(Event(EventType.EVENT_USBDEVICECHANGED))
        }
    }
}
