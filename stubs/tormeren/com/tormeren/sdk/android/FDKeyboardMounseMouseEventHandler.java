// Stand-in for the Tormeren gamepad SDK's FDKeyboardMounseMouseEventHandler (com.tormeren.sdk.android), which no registry serves:
// the mouse-motion callback the app hands to FDGamepad, the SDK's FDEventMotionListener under the name the app uses.
package com.tormeren.sdk.android;

public interface FDKeyboardMounseMouseEventHandler extends FDEventMotionListener {
}
