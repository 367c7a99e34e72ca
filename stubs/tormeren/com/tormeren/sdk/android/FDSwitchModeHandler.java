// Stand-in for the Tormeren gamepad SDK's FDSwitchModeHandler (com.tormeren.sdk.android), which no registry serves:
// the mode callback the app hands to FDGamepad, the SDK's FDEventModeListener under the name the app uses.
package com.tormeren.sdk.android;

public interface FDSwitchModeHandler extends FDEventModeListener {
}
