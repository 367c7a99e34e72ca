// Stand-in for the Tormeren gamepad SDK's FDConst (com.tormeren.sdk.android), which no registry serves:
// the BLE service and characteristic UUIDs the SDK talks to (the Nordic UART service layout and the
// Bluetooth SIG device-information ones), the firmware version last read, and the name checks that
// tell the SDK's own pads among the phone's input devices.
package com.tormeren.sdk.android;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.UUID;

public class FDConst {
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID READ_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_VERSION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    public static String GamepadVersion = "";

    /** The SDK's pads name themselves feizhi... or tormeren..., or end in fdm. */
    public static boolean isFDMDevice(String name) {
        if (name == null) return false;
        String n = name.toLowerCase();
        return n.startsWith("feizhi") || n.startsWith("tormeren") || n.endsWith("fdm");
    }

    /** Whether one of the SDK's pads is already linked as a system input device. */
    public static boolean hasInputDevice(Context context) {
        for (int id : inputManager(context).getInputDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && isFDMDevice(device.getName())) return true;
        }
        return false;
    }

    /** Whether the Bluetooth device of that name is one of the system's input devices. */
    public static boolean getInputDevices(Context context, String name) {
        for (int id : inputManager(context).getInputDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.getName() != null && device.getName().equals(name)) return true;
        }
        return false;
    }

    private static InputManager inputManager(Context context) {
        return (InputManager) context.getSystemService(Context.INPUT_SERVICE);
    }
}
