/*
 * Same callback as the float axis listener, but it receives the pad's x and y as integers.
 */
package com.tormeren.sdk.android;

public interface FDEventAxisListener_255 {
    public void axisChangedHandler(FDGamepadDirectionPad dpad, int x, int y);
}
