/*
 * Callback that receives a new mode as a plain integer.
 */
package com.tormeren.sdk.android;

public interface FDEventModeListener {
    public void modeChangedHandler(int mode);
}
