// Stand-in for the Tormeren gamepad SDK's FDKeyboardMounseHandler (com.tormeren.sdk.android), which no registry serves:
// the keyboard-key callback the app hands to FDGamepad, the SDK's FDEventKM_KeyListener under the name the app uses.
package com.tormeren.sdk.android;

public interface FDKeyboardMounseHandler extends FDEventKM_KeyListener {
}
