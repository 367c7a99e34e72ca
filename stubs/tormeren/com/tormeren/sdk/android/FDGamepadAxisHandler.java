// Stand-in for the Tormeren gamepad SDK's FDGamepadAxisHandler (com.tormeren.sdk.android), which no registry serves:
// the stick callback the app hands to FDGamepad, the SDK's FDEventAxisListener under the name the app uses.
package com.tormeren.sdk.android;

public interface FDGamepadAxisHandler extends FDEventAxisListener {
}
