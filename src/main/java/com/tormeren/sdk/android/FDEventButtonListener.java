/*
 * Callback that is told when a button's value or pressed state changes.
 */
package com.tormeren.sdk.android;

public interface FDEventButtonListener {
    public void buttonChangedHandler(FDGamepadButton input, float value, boolean pressed);
}
