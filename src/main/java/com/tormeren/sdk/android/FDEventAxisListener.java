/*
 * Callback for a direction pad's new x and y values as floats.
 */
package com.tormeren.sdk.android;

public interface FDEventAxisListener {
    public void axisChangedHandler(FDGamepadDirectionPad dpad, float x, float y);
}
