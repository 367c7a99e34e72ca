// Stand-in for the Tormeren gamepad SDK's FDGamepadButtonAreaHandler (com.tormeren.sdk.android), which no registry serves:
// the button callback the app hands to FDGamepad, the SDK's FDEventButtonListener under the name the app uses.
package com.tormeren.sdk.android;

public interface FDGamepadButtonAreaHandler extends FDEventButtonListener {
}
