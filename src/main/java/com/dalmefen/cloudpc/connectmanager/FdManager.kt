/*
 * Bridges one FDGamepad from the tormeren SDK to OnFdDeviceListener. initFD creates the gamepad
 * once and registers handlers for connection state, mode reports, keys, mouse motion, buttons and
 * thumbsticks. connectFdGamePad then either starts a connection or re-announces the current
 * device, and destory releases the gamepad. The handlers share isFeiZhiConnected, fdMode, fdName
 * and the last stick values. Mode 0 is routed as a controller, mode 2 as keyboard/mouse, and -1
 * means no mode is known. initFD must run before connectFdGamePad, or the null-safe connect call
 * does nothing.
 */
package com.dalmefen.cloudpc.connectmanager

import android.content.Context
import android.util.Log
import com.tormeren.sdk.android.FDConst
import com.tormeren.sdk.android.FDEventStateListener
import com.tormeren.sdk.android.FDGamepad
import com.tormeren.sdk.android.FDGamepadAxisHandler
import com.tormeren.sdk.android.FDGamepadButtonAreaHandler
import com.tormeren.sdk.android.FDGamepadElement
import com.tormeren.sdk.android.FDKeyboardMounseHandler
import com.tormeren.sdk.android.FDKeyboardMounseMouseEventHandler
import com.tormeren.sdk.android.FDSwitchModeHandler
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.XrEvent
import org.jetbrains.anko.runOnUiThread

/**
 * context builds the gamepad, hops connection changes onto the UI thread and is passed to
 * FDConst.hasInputDevice; listener receives every forwarded event.
 */
class FdManager(val context: Context, val listener: OnFdDeviceListener) {

    internal val TAG = "FdManager"

    internal var mFDGamepad: FDGamepad? = null
    /**
     * Stays -1 until a mode report arrives or an axis event forces 0, and is reset to -1 on
     * disconnect; values other than 0 and 2 trigger no connection update.
     */
    internal var fdMode = -1
    internal var fdName: String? = null
    /**
     * Written only inside the UI-thread connection callback; it gates mouse forwarding and decides
     * whether connectFdGamePad connects or re-announces.
     */
    internal var isFeiZhiConnected = false
    /**
     * These two flags are overwritten by connectFdGamePad and the setters; this class reads them
     * only through the getters.
     */
    private var isExternalKeyboardMouseConnected = false
    private var isExternalControllerConnected = false
    fun isExternalKeyboardMouseConnected(): Boolean {
        return isExternalKeyboardMouseConnected
    }

    fun setExternalKeyboardMouseConnected(isExternalKeyboardMouseConnected: Boolean) {
        this.isExternalKeyboardMouseConnected = isExternalKeyboardMouseConnected
    }

    fun isExternalControllerConnected(): Boolean {
        return isExternalControllerConnected
    }

    fun setExternalControllerConnected(isExternalControllerConnected: Boolean) {
        this.isExternalControllerConnected = isExternalControllerConnected
    }

    /**
     * Last forwarded stick positions, used to drop repeated reports; zeroed on disconnect.
     */
    internal var lastAxisLX = 0f
    internal var lastAxisLY = 0f
    internal var lastAxisRX = 0f
    internal var lastAxisRY = 0f

    /**
     * Builds and wires the gamepad only while mFDGamepad is null, so repeated calls keep the
     * existing handlers; after destory a fresh instance is built.
     */
    fun initFD() {
        LogUtil.i(TAG, "initFD")
        if (mFDGamepad == null) {
            mFDGamepad = FDGamepad(context)
            mFDGamepad!!.valueChangedHandler = object : FDEventStateListener {
                override fun valueChangedHandler(b: Boolean) {
                    // Runs state changes and listener calls on the main thread.
                    context.runOnUiThread {
                        isFeiZhiConnected = b
                        LogUtil.i(TAG, "connected:$b mode:$fdMode")
                        // The current mode picks which listener method hears the change; with mode
                        // -1 the listener is not told.
                        when (fdMode) {
                            0 -> listener.updateFdController(b, fdName)
                            2 -> listener.updateFdKeyboardMouse(b, fdName)
                        }
                        // Closing the proxy, clearing the stick cache and resetting the mode lets
                        // the next mode report or axis event decide the device type again.
                        if (!b) {
                            mFDGamepad?.closeProxy()
                            lastAxisLX = 0f
                            lastAxisLY = 0f
                            lastAxisRX = 0f
                            lastAxisRY = 0f

                            fdMode = -1
                        }
                    }

                }

                override fun value_Gamepad_Version(s: String) {
                    LogUtil.i(TAG, "gamepad_version:$s")
                }

                // Stores mode and name before notifying, so later connection callbacks and
                // connectFdGamePad reuse them; the connected flag is not changed here.
                override fun modeListenerHandler(gamePadName: String?, mode: Int) {
                    LogUtil.i(TAG, "gamePadName:$gamePadName mode:$mode")
                    fdMode = mode
                    fdName = gamePadName
                    when (fdMode) {
                        0 -> {
                            XrEvent.addEvent("pci_controller_feizhi")
                            listener.updateFdController(true, fdName)
                        }

                        2 -> {
                            XrEvent.addEvent("pci_keyboardmouse_feizhi")
                            listener.updateFdKeyboardMouse(true, fdName)
                        }
                    }
                }
            }
            mFDGamepad!!.keyBoardMouseEventHandler =
                FDKeyboardMounseHandler { list_button ->
                    for (i in 0 until list_button.size) {
                        Log.e(
                            "flydi",
                            "list_button.get(" + i + "):" + list_button[i].keyId + " pressed:" + list_button[i].pressed
                        )
                    }
                    // Empty lists are not forwarded.
                    if (list_button.size > 0) {
                        listener.handlerFdKM_KeyEvents(list_button)
                    }
                }
            // Mode changes are taken from modeListenerHandler instead; this handler ignores them.
            mFDGamepad!!.modeChangedHandler = FDSwitchModeHandler {}
            mFDGamepad!!.mouseEventHandler =
                FDKeyboardMounseMouseEventHandler { mouse_lr, mouse_ud, wheel ->
                    if (isFeiZhiConnected && fdMode != 0 && (mouse_lr != 0 || mouse_ud != 0 || wheel != 0)) {
                        var mouse_lr = mouse_lr
                        var mouse_ud = mouse_ud
                        var wheel = wheel
                        // The three bytes hold two signed 12-bit deltas; sign-extend each to an Int
                        mouse_lr = mouse_lr and 0xff or (mouse_ud shl 8 and 0xf00)
                        mouse_lr = if (mouse_lr and 0x800 != 0) mouse_lr or -0x1000 else mouse_lr
                        // Example: wheel 0x01 and mouse_ud 0xAF give 0x010 | 0xA = 0x01A = 26;
                        // this second delta becomes the vertical move.
                        wheel = wheel shl 4 and 0xff0 or (mouse_ud shr 4 and 0xf)
                        wheel = if (wheel and 0x800 != 0) wheel or -0x1000 else wheel
                        val dx = mouse_lr.toFloat()
                        val dy = wheel.toFloat()
                        // Both deltas are doubled: -204 and 26 are sent as -408 and 52.
                        val sensitivity = 2f
                        listener.fdMouseMove(dx * sensitivity, dy * sensitivity)

                    }
                }
            mFDGamepad!!.buttonEventHandler =
                FDGamepadButtonAreaHandler { key, f, pressed ->
                    LogUtil.i(TAG, "code:${key.code}  value:$f  pressed:$pressed")
                    // Button index expected by the listener; 16 for keys without a mapping
                    val buttonType = when (key.code) {
                        FDGamepadElement.KeyCode.BTN_A -> 0
                        FDGamepadElement.KeyCode.BTN_B -> 1
                        FDGamepadElement.KeyCode.BTN_X -> 2
                        FDGamepadElement.KeyCode.BTN_Y -> 3
                        FDGamepadElement.KeyCode.BTN_LB -> 4
                        FDGamepadElement.KeyCode.BTN_RB -> 5
                        FDGamepadElement.KeyCode.BTN_LT -> 6
                        FDGamepadElement.KeyCode.BTN_RT -> 7
                        FDGamepadElement.KeyCode.BTN_BACK -> 8
                        FDGamepadElement.KeyCode.BTN_START -> 9
                        FDGamepadElement.KeyCode.BTN_THUMBL -> 10
                        FDGamepadElement.KeyCode.BTN_THUMBR -> 11
                        FDGamepadElement.KeyCode.DPAD_UP -> 12
                        FDGamepadElement.KeyCode.DPAD_DOWN -> 13
                        FDGamepadElement.KeyCode.DPAD_LEFT -> 14
                        FDGamepadElement.KeyCode.DPAD_RIGHT -> 15

                        else -> 16
                    }
                    // Sent on every press and on every release.
                    listener.sendControllerButtonEvent(buttonType, pressed)
                }
            mFDGamepad!!.axisEventHandler = FDGamepadAxisHandler { pad, xValue, yValue ->
                if (fdMode != 0) {
                    LogUtil.i(
                        TAG,
                        " fdmode:" + fdMode + "code:" + pad.code + "    xValue:" + xValue + "  yValue:" + yValue
                    )
                    fdMode = 0
                    listener.updateFdController(true, fdName)
                }
                when (pad.code) {
                    FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L -> {
                        // Only changed positions are forwarded; a first report of exactly 0,0
                        // after a reset is dropped.
                        if (xValue != lastAxisLX || yValue != lastAxisLY) {
                            lastAxisLX = xValue
                            lastAxisLY = yValue
                            listener.sendControllerAxisEvent(
                                0,
                                FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L,
                                xValue,
                                yValue
                            )
                        }
                    }

                    FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R -> {
                        if (xValue != lastAxisRX || yValue != lastAxisRY) {
                            lastAxisRX = xValue
                            lastAxisRY = yValue
                            listener.sendControllerAxisEvent(
                                0,
                                FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R,
                                xValue,
                                yValue
                            )
                        }
                    }
                    else -> {}
                }
            }

        }
    }

    /**
     * A null argument counts as false.
     */
    fun connectFdGamePad(isKeyboardMouseConnected:Boolean? = false, isControllerConnected:Boolean? = false) {
        isExternalKeyboardMouseConnected = isKeyboardMouseConnected?:false
        isExternalControllerConnected = isControllerConnected?:false
        LogUtil.i(
            TAG,
            "connectGamepad isFdConnected:$isFeiZhiConnected  hasinputdevice:${FDConst.hasInputDevice(context)}"
        )
        // When already connected, no new connection is started and the current device is
        // re-announced as a controller in mode 0 and as keyboard/mouse otherwise.
        if (!isFeiZhiConnected) {
            // The outcome arrives later through valueChangedHandler.
            mFDGamepad?.connectGamepad()
        } else if (fdMode == 0) {
            listener.updateFdController(true, fdName)
        } else {
            listener.updateFdKeyboardMouse(true, fdName)
        }
    }

    /**
     * Only the gamepad reference is cleared; isFeiZhiConnected, fdMode, fdName and the external
     * flags keep their values.
     */
    fun destory() {
        mFDGamepad?.onDestroy()
        mFDGamepad = null
    }
}
