/*
 * Holds one controller button event: a device id, a pressed state and a key code.
 */
package com.dalmefen.cloudpc.view.keyboard

class AxisDirectBean(val deviceId: Int, val pressed: Boolean, val key: Int)
